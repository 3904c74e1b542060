/*
 * Draws a reward panel at the start of a Box: a card with an image, a progress ring, a units
 * counter and a max-units caption, and beside it a short-lived badge with the points just earned
 * and a line drawn from it toward the ring. Every part shares one remembered OverlayState. The
 * launched effect switches its visibleState, which the badge's AnimatedVisibility follows. Its
 * iconSize drives the ring icon's spring, and its anchor and progress coordinates give the line
 * its two ends, so all children must get the same instance.
 */
package app.reward.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User
import app.animation.animateOffsetBetweenLayouts
import app.animation.animateDelayedVisibility
import app.counter.AnimatedCounter
import app.counter.TextComposables.CaptionText
import app.counter.TextComposables.LabelText
import app.install.ui.InstallIconButton
import app.text.annotatedStringResource
import app.theme.Palette
import app.theme.secondaryOnBackground
import app.theme.tertiaryOnBackground
import app.ui.loading.ProgressRing
import app.ui.loading.TwistedLine
import analytics.AnalyticsTracker
import analytics.Event
import kotlinx.coroutines.delay
import androidx.compose.runtime.LaunchedEffect

/**
 * Must run inside a BoxScope, because the Row places itself with align(CenterStart). The effect is
 * keyed on user.units only, so a change to points while units stay the same neither restarts it
 * nor shows the badge. For example, units going from 40 to 45 with points 5 shows a "+5" badge for
 * two seconds.
 */
@Composable
fun BoxScope.showRewardBanner(user: User, points: Int, onClick: () -> Unit) {
    val context = LocalContext.current
    // Remembered so the same state outlives recomposition; without it each recomposition would
    // reset the badge's visibility and the stored coordinates.
    val overlayState = remember { OverlayState() }

    // When points were earned, show the units badge for two seconds
    LaunchedEffect(user.units) {
        // A zero or negative reward shows no badge and logs no events, and hides a badge that a
        // cancelled run left showing.
        if (points <= 0) {
            overlayState.visibleState.targetState = false
            return@LaunchedEffect
        }

        // The show event is logged only for positive points and before the badge becomes visible,
        // so each SHOW has a matching HIDE unless the run is cancelled during the delay.
        AnalyticsTracker(context).trackEvent(
            Event(
                "SHOW_NOTIFICATION"
            )
        )
        // Setting the target starts the badge's enter animation; connectorLine by default draws
        // only once that transition is idle and currently visible.
        overlayState.visibleState.targetState = true
        // The two seconds count from setting the target, so the enter animation runs inside this
        // window.
        delay(2000L)
        AnalyticsTracker(context).trackEvent(
            Event(
                "HIDE_NOTIFICATION"
            )
        )
        // The hide is skipped if the effect is cancelled during the delay, because a new units
        // value restarts it or the banner leaves composition; the restarted run shows or hides the
        // badge itself.
        overlayState.visibleState.targetState = false
    }

    // Bottom alignment lines the badge up with the bottom of the taller card, while the badge's
    // own 15dp bottom padding lifts it above that edge.
    Row(
        Modifier.align(Alignment.CenterStart),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // Only the card is wrapped in animateDelayedVisibility with a horizontal slide; the badge
        // sits outside it and follows only visibleState.
        animateDelayedVisibility(enter = slideInHorizontally()) {
            rewardItem(overlayState, user, onClick)
        }
        Spacer(Modifier.width(20.dp))
        unitsBadge(overlayState, points)
    }
}

/**
 * The icon size springs toward overlayState.iconSize, and the click handler is remembered with
 * onClick as its key, so a new ClickForwarder is built only when onClick changes.
 */
@Composable
fun rewardItem(overlayState: OverlayState, user: User, onClick: () -> Unit) {
    val context = LocalContext.current
    // The icon size follows overlayState.iconSize with a spring, and the finished listener runs each
    // time that spring settles.
    val animatedIconSize by animateFloatAsState(
        targetValue = overlayState.iconSize.value,
        animationSpec = spring(),
        finishedListener = ProgressPanelResize(overlayState)
    )
    Box(contentAlignment = Alignment.TopEnd) {
        // Only the end corners are rounded, so the start edge stays square where the panel meets
        // the Box's start.
        val shape = RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp)
        // Modifier order matters: shadow comes before clip so the shadow isn't cut off, clickable
        // comes after clip so the ripple stays inside the rounded shape, and padding comes last so
        // the padded area is still clickable.
        Column(
            modifier = Modifier
                .shadow(6.dp, shape)
                .width(40.dp)
                .clip(shape)
                .background(MaterialTheme.colors.background)
                .clickable(onClick = remember(onClick) { ClickForwarder(onClick) })
                .padding(vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(R.drawable.hex_asset_amazon_tilted_card),
                null,
                modifier = Modifier.width(36.dp),
                contentScale = ContentScale.FillWidth
            )
            Spacer(Modifier.height(4.dp))
            // The ring uses a tween with OverlayState.animationDuration and a 2200 ms delay, the
            // same spec that pointsLabel's counter uses, so the ring and the number move together.
            ProgressRing(
                user.progress,
                10.dp,
                200.dp,
                0F,
                R.drawable.hex_icon_brinetia_unit,
                animatedIconSize.dp,
                // Called, not passed: a class can't stand in for a composable lambda (no Function4 bridge).
                { modifier, shown -> ProgressIconContent(overlayState)(modifier, shown) },
                colors = listOf(Palette.ringGradientStart, Palette.ringGradientEnd),
                startAngle = 90F,
                animationSpec = tween(OverlayState.animationDuration.toInt(), 2200)
            )
            Spacer(Modifier.height(6.dp))
            // The label is passed the user's total units, not the points earned; the badge shows
            // the earned points.
            pointsLabel(overlayState, user.units)
            CaptionText(
                annotatedStringResource(id = R.string.hex_over_number, user.maxUnits),
                color = MaterialTheme.colors.secondaryOnBackground
            )
        }
        // The install button is overlaid at the card's top-end corner only at full progress,
        // meaning a progress of 1F or more.
        if (user.progress >= 1F) {
            Box(
                modifier = Modifier.graphicsLayer {
                    translationX = 0F
                    translationY = 0F
                }
            ) {
                InstallIconButton(modifier = Modifier.size(18.dp),
                    onClick = HideHexOnClick(context)
                )
            }
        }
    }
}

/**
 * The points parameter receives the user's total units from rewardItem, and AnimatedCounter counts
 * to it with the ring's duration and delay.
 */
@Composable
@OptIn(ExperimentalAnimationApi::class)
fun pointsLabel(overlayState: OverlayState, points: Int) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.hex_icon_brinetia_unit),
            contentDescription = stringResource(R.string.hex_brinetia_units),
            modifier = Modifier.width(14.dp),
            contentScale = ContentScale.FillWidth
        )
        AnimatedCounter(
            points,
            spec = tween(OverlayState.animationDuration.toInt(), 2200),
            style = MaterialTheme.typography.subtitle2.copy(
                color = MaterialTheme.colors.onBackground
            )
        )
    }
}

// Without an explicit value the line is drawn once the badge has finished appearing
@Composable
fun connectorLine(
    overlayState: OverlayState,
    visible: Boolean = overlayState.visibleState.isIdle && overlayState.visibleState.currentState
) {
    // The early return removes the line from composition while the badge enters or exits, so it
    // never shows mid-transition.
    if (!visible) return
    // The ring's unit icon, which ProgressAnchorCapture tracks, is gone once the ring is full: then no line.
    animateOffsetBetweenLayouts(
        overlayState.anchorCoordinates.value,
        overlayState.progressCoordinates.value?.takeIf { it.isAttached },
        spec = tween(400, easing = LinearEasing),
        delayMillis = 800L
    ) { modifier, _ ->
        TwistedLine(color = MaterialTheme.colors.tertiaryOnBackground, modifier = modifier)
    }
}

/**
 * The badge enters by sliding up from one full height below and leaves by sliding up by its
 * height, fading each time.
 */
@Composable
fun unitsBadge(overlayState: OverlayState, points: Int) {
    AnimatedVisibility(
        visibleState = overlayState.visibleState,
        Modifier.padding(bottom = 15.dp),
        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut()
    ) {
        Row(
            modifier = Modifier
                .height(32.dp)
                .background(MaterialTheme.colors.background, RoundedCornerShape(30.dp))
                .padding(start = 8.dp, end = 10.dp, top = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 22dp Box holds both the icon and the line, so the line is composed inside the
            // badge and goes away with it.
            Box(Modifier.size(22.dp), contentAlignment = Alignment.CenterStart) {
                // On each layout the icon's position goes to AnchorCoordinatesCapture with the
                // shared state, and connectorLine reads its start from
                // overlayState.anchorCoordinates.
                Image(
                    painter = painterResource(R.drawable.hex_icon_brinetia_unit),
                    contentDescription = stringResource(R.string.hex_brinetia_units),
                    modifier = Modifier
                        .width(20.dp)
                        .onGloballyPositioned(AnchorCoordinatesCapture(overlayState)),
                    contentScale = ContentScale.FillWidth
                )
                connectorLine(overlayState)
            }
            // Shows the earned points; for example, points 5 fills hex_plus_number with 5.
            LabelText(annotatedStringResource(id = R.string.hex_plus_number, points))
        }
    }
}
