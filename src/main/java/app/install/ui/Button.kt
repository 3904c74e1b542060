/*
 * Provides a Material-styled Surface and a Button built on it that takes taps through raw pointer
 * gestures. Button resolves its colors from ButtonColors and keeps the enabled and interactive
 * flags in a remembered ButtonState. It hands Surface a modifier that detects taps and declares
 * button semantics, and both paths read that state before acting. Surface draws shadow, optional
 * border, background and clip, then appends that modifier, and gives its children the content
 * color and the summed elevation. Each click launches onClick as a coroutine in the given scope,
 * so the gesture handler returns without waiting for it.
 */
package app.install.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalAbsoluteElevation
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun Surface(
    modifier: Modifier,
    shape: Shape,
    color: Color,
    contentColor: Color,
    border: BorderStroke?,
    elevation: Dp,
    extraModifier: Modifier,
    content: @Composable () -> Unit
) {
    val elevationOverlay = LocalElevationOverlay.current
    // Elevation adds up through nested surfaces: a 2.dp surface inside a 4.dp one gets 6.dp, which
    // feeds the overlay and is provided to its own children.
    val absoluteElevation = LocalAbsoluteElevation.current + elevation

    // Apply the elevation overlay only to background-colored surfaces
    val colorWithOverlay = if (color == MaterialTheme.colors.background && elevationOverlay != null) {
        elevationOverlay.apply(color, absoluteElevation)
    } else {
        color
    }

    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalAbsoluteElevation provides absoluteElevation
    ) {
        // Setting propagateMinConstraints makes the Box pass its minimum size down, so content is
        // at least as large as any minimum the caller's modifier imposes.
        Box(
            modifier = modifier
                .shadow(elevation, shape, clip = false)
                .then(if (border != null) Modifier.border(border, shape) else Modifier)
                .background(colorWithOverlay, shape)
                .clip(shape)
                .then(extraModifier),
            propagateMinConstraints = true
        ) {
            content()
        }
    }
}

@Composable
fun Button(
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    shape: Shape = MaterialTheme.shapes.small,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    border: BorderStroke? = null,
    enabled: Boolean = true,
    interactive: Boolean = true,
    /* on press/release */
    onPress: (() -> Unit)? = null,
    onRelease: (() -> Unit)? = null,
    scope: CoroutineScope = rememberCoroutineScope(),
    onClick: suspend () -> Unit,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: (@Composable RowScope.() -> Unit)? = null
) {
    val contentColor = colors.contentColor(enabled)
    // The remember call keeps one MutableState across recompositions, and the gesture and
    // semantics lambdas read it rather than the parameters.
    val buttonState = remember { mutableStateOf(ButtonState(enabled, interactive)) }
    // Keys on both flags so buttonState follows parameter changes; until the effect runs after a
    // change, the gesture handlers still see the previous values.
    LaunchedEffect(enabled, interactive) {
        buttonState.value = ButtonState(enabled, interactive)
    }
    val backgroundColor = colors.backgroundColor(enabled).value
    Surface(
        modifier = modifier,
        shape = shape,
        color = backgroundColor,
        contentColor = contentColor.value.copy(alpha = 1f),
        border = border,
        elevation = elevation,
        extraModifier = Modifier
            .pointerInput(Unit) {
                // The pointerInput key is Unit, so this block is never restarted; it reads
                // enabled/interactive through buttonState so it sees current values instead
                // of the ones captured at first composition.
                detectTapGestures(onPress = {
                    if (buttonState.value.enabled && buttonState.value.interactive) {
                        onPress?.invoke()
                        // The call suspends until the pointer lifts or the gesture is cancelled,
                        // and onRelease runs in both cases. If the button was disabled when the
                        // press began, neither callback runs.
                        this.tryAwaitRelease()
                        onRelease?.invoke()
                    }
                }, onTap = {
                    if (buttonState.value.enabled && buttonState.value.interactive) {
                        // The launched coroutine is not awaited, so quick repeated taps can start
                        // overlapping onClick calls.
                        scope.launch {
                            onClick()
                        }
                    }
                },
                )
            }
            .semantics(mergeDescendants = true) {
                role = Role.Button
                // The accessibility click action applies the same enabled and interactive checks as
                // the tap path.
                onClick {
                    if (buttonState.value.enabled && buttonState.value.interactive) {
                        scope.launch { onClick() }
                    }
                    // The action reports itself as handled even when the flags block the click.
                    true
                }
                // Only the enabled parameter marks the node disabled. An enabled but
                // non-interactive button is announced as usable, yet its click action does
                // nothing.
                if (!enabled) {
                    disabled()
                }
            }
    ) {
        CompositionLocalProvider(
            LocalContentAlpha provides contentColor.value.alpha
        ) {
            ProvideTextStyle(
                value = MaterialTheme.typography.button
            ) {
                Row(
                    Modifier
                        .defaultMinSize(
                            minWidth = ButtonDefaults.MinWidth,
                            minHeight = ButtonDefaults.MinHeight
                        )
                        .padding(contentPadding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With null content the Row stays empty but still takes the default minimum
                    // size plus the padding.
                    content?.invoke(this)
                }
            }
        }
    }
}

/**
 * As a data class, an instance with equal flags compares equal, so reassigning one through
 * mutableStateOf's default structural policy does not count as a state change.
 */
data class ButtonState(val enabled: Boolean, val interactive: Boolean)
