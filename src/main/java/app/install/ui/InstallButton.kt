/*
 * Draws a pressable button from two stacked layers of equal height: a darker lower layer fixed at
 * the bottom, and a top layer raised above it by a spacer whose height is the lift offset.
 * Pressing either layer sets a shared pressed flag. A keyed effect then steps the offset down
 * toward zero, and back up to depth after release, so the top layer seems to sink into the lower
 * one. The same offset rounds the lower layer's top corners through calculateCornerPercent and
 * lifts a fill-colored backing surface behind the top layer. While loading, the top layer shows a
 * progress indicator in place of its content.
 */
package app.install.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.desktop.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import kotlinx.coroutines.CoroutineScope
import shimmer.gradientBackground
import shimmer.applyShimmer
import app.counter.TextComposables
import app.log.NullChecks.isNull

/**
 * depth is the full travel of the top layer and depthStep is how far it moves per effect run. A
 * non-empty colorList turns both default background colors transparent so the gradient modifiers
 * show through. initialLoading decides who owns the loading flag: the caller when set, the click
 * wrapper when not.
 */
@Composable
fun InstallButton(
    modifier: Modifier = Modifier,
    text: AnnotatedString = AnnotatedString(""),
    cornerPercent: Int = 20,
    depth: Dp = 6.dp,
    depthStep: Dp = 1.5.dp,
    colorList: List<Color> = listOf(),
    corner: Float = 0F,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = colorList.takeIf { it.isNotEmpty() }?.let { Color.Transparent } ?: MaterialTheme.colors.primary,
        contentColor = MaterialTheme.colors.onPrimary,
        disabledBackgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.5f),
        disabledContentColor = MaterialTheme.colors.onPrimary.copy(alpha = 0.7f)
    ),
    secondaryColors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = colorList.takeIf { it.isNotEmpty() }?.let { Color.Transparent }
            ?: MaterialTheme.colors.primaryVariant,
        disabledBackgroundColor = MaterialTheme.colors.primaryVariant.copy(alpha = 0.5f)
    ),
    enabled: Boolean = true,
    showShimmer: Boolean = true,
    fillColor: Color = Color.White,
    initialLoading: Boolean? = null,
    fitContentWidth: Boolean = false,
    content: @Composable RowScope.() -> Unit = {
        TextComposables.LabelText(
            text = text,
            color = colors.contentColor(enabled = enabled).value,
        )
    },
    paddingValues: PaddingValues = PaddingValues(horizontal = 24.dp),
    scope: CoroutineScope = rememberCoroutineScope(),
    onClick: suspend () -> Unit
) {
    // Resolved once for the enabled state and used for both the provided LocalContentColor and the
    // progress indicator, so the label and spinner match.
    val contentColor = colors.contentColor(enabled)
    var isLoading by remember { mutableStateOf(initialLoading ?: false) }
    val wrappedOnClick: suspend () -> Unit = {
        if (isNull(initialLoading)) isLoading = true
        onClick()
        if (isNull(initialLoading)) isLoading = false
    }
    // Keyed on initialLoading, so it runs on first composition and on each change. A caller's true
    // or false overrides whatever the click wrapper last set, and null resets the flag to false.
    LaunchedEffect(initialLoading) {
        isLoading = initialLoading == true
    }
    // Starts at depth, which is the fully raised position. Zero means the top layer has
    // sunk flush onto the lower one.
    var liftOffset by remember { mutableStateOf(depth) }
    var pressed: Boolean by remember { mutableStateOf(false) }
    // Steps the offset toward zero while pressed and back up to depth once released
    LaunchedEffect(liftOffset, pressed) {
        // With depth 6dp and step 1.5dp, holding a press gives 6, 4.5, 3, 1.5, 0, and release
        // climbs back the same way. With a 4dp step the clamps give 6, 2, 0.
        val currentOffset = liftOffset.value
        val newOffset = when {
            pressed && currentOffset > 0 -> (currentOffset - depthStep.value).coerceAtLeast(0f)
            !pressed && currentOffset < depth.value -> (currentOffset + depthStep.value)
                .coerceAtMost(depth.value)

            else -> currentOffset
        }
        // Since liftOffset is a key of this effect, storing a new value relaunches it for the next
        // step. Once the target is reached the value no longer changes and the stepping stops.
        liftOffset = newOffset.dp
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // maxHeight and maxWidth come from the incoming constraints, so the outer modifier sets
        // the button's overall size.
        BoxWithConstraints {
            // Keeps depth of room below the button layers so the top layer has space to be
            // lifted. For example, a 50dp box with a 6dp depth gives 44dp layers.
            val calculatedHeight = maxHeight - depth

            // Only the top corners track the offset. With cornerPercent 20, a 44dp layer and a 6dp
            // offset, 6 / 22 ≈ 0.27 and 20 × 0.27 truncates to 5, giving 15%. At offset 0 it is
            // back to 20%, matching the top layer's corners.
            val lowerShape = RoundedCornerShape(
                topStartPercent = calculateCornerPercent(liftOffset.value, calculatedHeight.value, cornerPercent),
                topEndPercent = calculateCornerPercent(liftOffset.value, calculatedHeight.value, cornerPercent),
                bottomEndPercent = cornerPercent,
                bottomStartPercent = cornerPercent
            )
            // With fitContentWidth the width follows the content's intrinsic maximum instead of filling
            // the available width.
            val boxWidth = if (fitContentWidth) {
                Modifier
                    .height(maxHeight)
                    .width(IntrinsicSize.Max)
            } else {
                Modifier
                    .height(maxHeight)
                    .width(this.maxWidth)
            }
            // Children are drawn in order, so each later layer paints over the earlier ones. The
            // first surface is a fill-colored backing fixed at the bottom, under the lower button.
            Box(modifier = boxWidth) {
                RoundedProgressSurface(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    height = calculatedHeight,
                    corners = cornerPercent,
                    color = fillColor
                )
                // Both buttons share the same press, release and click handlers. A press on either
                // one drives pressed and runs the same wrappedOnClick.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(calculatedHeight)
                        .align(Alignment.BottomCenter)
                        .clip(lowerShape)
                        .applyShimmer(showShimmer && enabled)
                        .gradientBackground(
                            colorList.map {
                                // blendARGB with ratio 0.1 mixes 10% black into each gradient
                                // color, so the lower layer reads as a slightly darker side of the
                                // same gradient.
                                Color(ColorUtils.blendARGB(it.toArgb(), Color.Black.toArgb(), 0.1f))
                            },
                            corner,
                            enabled
                        ),
                    shape = lowerShape,
                    colors = secondaryColors,
                    enabled = enabled,
                    interactive = !isLoading,
                    onPress = { pressed = true },
                    onRelease = { pressed = false },
                    scope = scope,
                    onClick = wrappedOnClick
                )

                // This backing sits liftOffset above the bottom, exactly under the top button. It
                // is drawn after the lower button, so the lower button shows only in the gap the
                // offset opens.
                BottomProgressSection(
                    offset = liftOffset,
                    maxHeight = calculatedHeight,
                    corners = cornerPercent,
                    color = fillColor
                )
                // The column is bottom-aligned and ends with a spacer of liftOffset, so the top
                // button's bottom edge rests that far above the box bottom. In a 50dp box with 6dp
                // depth, fully raised, it spans the top 44dp.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    val topShape = RoundedCornerShape(cornerPercent)
                    Button(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(calculatedHeight)
                            .clip(topShape)
                            .applyShimmer(showShimmer && enabled)
                            .gradientBackground(colorList, corner, enabled),
                        shape = topShape,
                        colors = colors,
                        enabled = enabled,
                        interactive = !isLoading,
                        onPress = { pressed = true },
                        onRelease = { pressed = false },
                        scope = scope,
                        onClick = wrappedOnClick,
                        contentPadding = paddingValues,
                        content = {
                            CompositionLocalProvider(LocalContentColor provides contentColor.value) {
                                // While loading, the indicator replaces the caller's content, and
                                // both buttons receive interactive = false.
                                if (isLoading) {
                                    CircularProgressIndicator(color = contentColor.value)
                                } else {
                                    content()
                                }
                            }
                        }
                    )
                    Spacer(Modifier.height(liftOffset))
                }
            }
        }
    }
}

/**
 * Mirrors the top button's column layout (a full-height surface over a spacer of offset) so the
 * backing moves in step with the raised layer.
 */
@Composable
fun BoxScope.BottomProgressSection(
    offset: Dp,
    maxHeight: Dp,
    corners: Int,
    color: Color
) {
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RoundedProgressSurface(
            height = maxHeight,
            corners = corners,
            color = color
        )
        Spacer(Modifier.height(offset))
    }
}

/**
 * The caller's modifier is chained after the width and height, so an alignment such as
 * BottomCenter applies to the already sized surface. The surface has no content and only paints a
 * rounded fill.
 */
@Composable
fun RoundedProgressSurface(
    modifier: Modifier = Modifier,
    height: Dp,
    corners: Int,
    color: Color
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .then(modifier),
        shape = RoundedCornerShape(corners),
        color = color,
        content = {}
    )
}

// Reduces the corner percentage as the offset grows relative to half of the height
fun calculateCornerPercent(offset: Float, height: Float, percent: Int): Int =
    (percent - (percent * (offset / (height / 2))).toInt()).coerceIn(0, 100)

/**
 * The 50dp height with the default 6dp depth gives 44dp layers with 6dp of travel, and the empty
 * onClick shows the button without side effects.
 */
@Preview
@Composable
fun InstallScreen(enabled: Boolean = true) {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        InstallButton(
            modifier = Modifier.height(50.dp),
            text = AnnotatedString("Install Game"),
            enabled = enabled,
            onClick = {}
        )
    }
}
