/*
 * Shows a pill-shaped badge pinned to one top corner that, when a positive count arrives, glides
 * sideways to a computed offset, stays for a while, then moves back to a hidden offset.
 * NotificationBadge drives this motion by writing pixel targets into the offsetState of a
 * remembered OverlayLayoutState, and animateFloatAsState turns those targets into a translationX.
 * The same state object gives side, widths, padding and density to every child. Inside the card,
 * PulseIndicator swaps between a units label and a card icon over a progress spinner, while
 * PlusNumberLabel shows the count in the remaining width.
 */
package app.reward.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import analytics.AnalyticsTracker
import analytics.Event
import app.animation.animateDelayedVisibility
import app.compose.rememberPeriodicToggle
import app.counter.TextComposables
import app.install.ui.CloseIcon
import app.log.AnimationConstants
import app.log.findActivity
import app.text.annotatedStringResource
import app.text.formatAnnotatedString
import app.ui.loading.LoadingSpinner
import com.brinetia.hex.R
import com.brinetia.hex.model.models.OverlaySide
import com.brinetia.hex.model.models.User
import com.brinetia.hex.view.activity.HexActivity
import kotlinx.coroutines.delay

/**
 * Overlay badge that slides into view when [count] is positive, then slides back out.
 */
@Composable
fun BoxScope.NotificationBadge(
    user: User,
    count: Int,
    onClick: () -> Unit,
    spec: FiniteAnimationSpec<Float> = spring(stiffness = Spring.StiffnessLow)
) {
    val context = LocalContext.current
    // Created once per composition, so the screen width and density captured here are kept for the
    // badge's lifetime.
    val state = rememberOverlayState()
    // Any write to offsetState becomes an animated move driven by spec rather than a jump.
    val offset = animateFloatAsState(
        targetValue = state.offsetState.value,
        animationSpec = spec
    )
    // Keyed on user.units, so the show-and-hide sequence restarts only when units change and
    // cancels any run still in progress. A new count with unchanged units does not rerun it. A
    // zero or negative count leaves the badge where it is.
    LaunchedEffect(user.units) {
        if (count <= 0) return@LaunchedEffect
        delay(AnimationConstants.duration(2))
        AnalyticsTracker(context).trackEvent(Event("SHOW_NOTIFICATION"))
        // Sign follows the side so the badge moves inward from either edge. With screenWidth 100.dp
        // and fullExtent 260.dp this gives 50 − 130 = −80.dp, so −80.dp on the left and +80.dp on
        // the right.
        val finalOffset = (if (state.side == OverlaySide.Left) 1 else -1) * (state.screenWidth / 2 - state.fullExtent / 2)
        // The target is stored in pixels because translationX in graphicsLayer is measured in
        // pixels.
        state.offsetState.value = with(state.density) { finalOffset.toPx() }
        delay(AnimationConstants.duration(4))
        AnalyticsTracker(context).trackEvent(Event("HIDE_NOTIFICATION"))
        // The hide event is logged before the move back to hiddenOffset, which ends the sequence.
        state.offsetState.value = with(state.density) { state.hiddenOffset.toPx() }
    }
    // The outer box hugs the side's top corner, while its content sits in the opposite corner,
    // facing the screen centre. The close button drawn later lands on the same corner of the card.
    Box(
        modifier = Modifier
            .graphicsLayer { translationX = offset.value }
            .padding(top = state.topPadding)
            .align(if (state.side == OverlaySide.Left) Alignment.TopStart else Alignment.TopEnd),
        contentAlignment = if (state.side == OverlaySide.Left) Alignment.TopEnd else Alignment.TopStart
    ) {
        // Entry starts half the card's width toward the outer edge: for a 260px card, −130px on
        // the left and +130px on the right.
        animateDelayedVisibility(
            enter = slideInHorizontally { (if (state.side == OverlaySide.Left) -1 else 1) * it / 2 }
        ) {
            NotificationCard(state, user, count, onClick, spec)
        }
        // The close button appears only once progress reaches 1f or more. It is declared after the
        // card, so it draws on top of it.
        if (user.progress >= 1f) {
            CloseButton(state.side)
        }
    }
}

@Composable
fun NotificationCard(
    state: OverlayLayoutState,
    user: User,
    count: Int,
    onClick: () -> Unit,
    spec: FiniteAnimationSpec<Float>
) {
    // A 100.dp radius is more than half the 84.dp height, so both ends become full semicircles.
    val shape = RoundedCornerShape(100.dp)
    // Modifier order matters here. Shadow comes before clip so the shadow is not clipped away, and
    // clickable comes after clip so the ripple stays inside the pill. Padding comes last, so it
    // insets only the content.
    Box(
        modifier = Modifier
            .shadow(elevation = 6.dp, shape = shape)
            .size(width = state.fullExtent, height = 84.dp)
            .clip(shape)
            .background(MaterialTheme.colors.background)
            .clickable(onClick = onClick)
            .padding(OverlayLayoutState.inset),
        contentAlignment = Alignment.TopStart
    ) {
        PulseIndicator(state, user, spec)
        // The label gets whatever width PulseIndicator's square leaves: with fullExtent 260.dp and
        // contentWidth 80.dp, that is 180.dp.
        PlusNumberLabel(count, state.fullExtent - state.contentWidth, state.side)
    }
}

@Composable
fun BoxScope.PulseIndicator(
    state: OverlayLayoutState,
    user: User,
    spec: FiniteAnimationSpec<Float>
) {
    // Alternates every duration(5) and starts false, so the card icon shows before the units
    // label.
    val showProgress = rememberPeriodicToggle(
        AnimationConstants.duration(5),
        AnimationConstants.duration(5),
        false
    )
    // The square sits at the inner end of the card, on the opposite side from PlusNumberLabel, so
    // the two do not overlap.
    Box(
        modifier = Modifier
            .size(state.contentWidth)
            .align(if (state.side == OverlaySide.Left) Alignment.CenterEnd else Alignment.CenterStart),
        contentAlignment = Alignment.Center
    ) {
        // The spinner is declared first, so whichever toggled child is visible draws centred above
        // it.
        LoadingSpinner(
            progress = user.progress,
            modifier = Modifier
                .size(80.dp)
                .border(
                    width = 2.dp,
                    color = MaterialTheme.colors.onBackground,
                    shape = CircleShape
                )
                .padding(2.dp)
        )
        // The two AnimatedVisibility blocks use opposite conditions, so one scales out while the
        // other scales in, both driven by the same spec.
        AnimatedVisibility(
            visible = showProgress,
            enter = scaleIn(animationSpec = spec),
            exit = scaleOut(animationSpec = spec)
        ) {
            UnitsLabel(user.units)
        }
        AnimatedVisibility(
            visible = !showProgress,
            enter = scaleIn(animationSpec = spec),
            exit = scaleOut(animationSpec = spec),
            content = {
                Icon(
                    painter = painterResource(R.drawable.hex_asset_amazon_card),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp),
                    tint = Color.Unspecified
                )
            }
        )
    }
}

@Composable
fun UnitsLabel(units: Int) {
    // Stacks a card image above the numeric units and the unit icon, all centred horizontally.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.hex_asset_amazon_card),
            contentDescription = null,
            modifier = Modifier.width(35.dp),
            contentScale = ContentScale.FillWidth
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            TextComposables.HeadingText(formatAnnotatedString(units.toString()))
            Image(
                painter = painterResource(R.drawable.hex_icon_brinetia_unit),
                contentDescription = stringResource(R.string.hex_brinetia_units),
                modifier = Modifier.width(20.dp),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}

/**
 * Places a small close icon that overhangs the card's corner.
 */
@Composable
fun CloseButton(side: OverlaySide) {
    val context = LocalContext.current
    Box(
        modifier = Modifier.graphicsLayer {
            // The shift is 4.dp along the side's sign and 6.dp upward, so the icon sits past the
            // card's top corner. It is a graphicsLayer offset, so it does not change the layout
            // size.
            translationX = 4.dp.toPx() * (if (side == OverlaySide.Left) 1 else -1)
            translationY = -6.dp.toPx()
        }
    ) {
        // Tapping the icon logs X_BUTTON_CLICK and then calls hideHex. This requires the hosting
        // activity to be a HexActivity, since the cast fails otherwise.
        CloseIcon(
            modifier = Modifier.size(18.dp),
            onClick = {
                AnalyticsTracker(context).trackEvent(Event("X_BUTTON_CLICK"))
                (context.findActivity() as HexActivity).hideHex()
            }
        )
    }
}

@Composable
fun BoxScope.PlusNumberLabel(count: Int, width: Dp, side: OverlaySide) {
    // The explicit width and start-or-end alignment keep the label on the outer part of the card,
    // mirroring PulseIndicator.
    Row(
        modifier = Modifier
            .width(width)
            .align(if (side == OverlaySide.Left) Alignment.CenterStart else Alignment.CenterEnd),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count is passed as the format argument of the hex_plus_number string.
        TextComposables.LabelText(
            annotatedStringResource(R.string.hex_plus_number, count)
        )
        Image(
            painter = painterResource(R.drawable.hex_icon_brinetia_unit),
            contentDescription = stringResource(R.string.hex_brinetia_units),
            modifier = Modifier.width(32.dp),
            contentScale = ContentScale.FillWidth
        )
    }
}

@Composable
internal fun rememberOverlayState(
    context: Context = LocalContext.current,
    configuration: Configuration = LocalConfiguration.current,
    density: Density = LocalDensity.current
): OverlayLayoutState {
    // remember has no keys, so screenWidthDp is read only on the first composition and turned into
    // a Dp there.
    return remember { OverlayLayoutState(context, configuration.screenWidthDp.dp, density) }
}
