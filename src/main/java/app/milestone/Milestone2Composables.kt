/*
 * Builds the second milestone's reward screen in Compose. MilestoneScreen passes RewardDialog the
 * Milestone2 type, the user, a dismiss callback and MilestoneContent as the body. MilestoneContent
 * stacks four parts from top to bottom: a header with title, logo and subtitle; a bonus box whose
 * content fades and slides in after a delay; a looping Lottie animation; and a centered
 * description. BonusBadge extends BoxScope, so it can only be called inside a Box. EmptyAction is
 * the no-op default for dismissal.
 */
package app.milestone

import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.animation.animateDelayedVisibility
import app.counter.TextComposables
import app.text.annotatedStringResource
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

object Milestone2Composables {

    /**
     * Builds nothing itself and returns whatever RewardDialog emits. A caller that omits onDismiss
     * gets the shared EmptyAction, so dismissing then does nothing.
     */
    @Composable
    fun MilestoneScreen(
        user: User,
        onDismiss: () -> Unit = EmptyAction
    ) = RewardDialog(
        type = MilestoneType.Milestone2,
        user = user,
        onDismiss = onDismiss,
        content = { MilestoneContent() }
    )

    /**
     * The box has a fixed size of 260 by 160 dp, so the space is reserved from the first frame and
     * the layout below does not shift when the delayed content appears.
     */
    @Composable
    fun AnimatedBonusBox() = Box(
        modifier = Modifier.size(width = 260.dp, height = 160.dp)
    ) {
        // The content appears 500ms after first composition; very low stiffness gives a slow, soft fade
        // and slide.
        animateDelayedVisibility(
            delayMillis = 500,
            enter = fadeIn(spring(stiffness = Spring.StiffnessVeryLow)) +
                    slideInVertically(spring(stiffness = Spring.StiffnessVeryLow, visibilityThreshold = IntOffset.VisibilityThreshold)),
            content = { MilestoneBonusComposables.bonusDelayedVisibilityContent(this) }
        )
    }

    /**
     * Fills the width with the theme background and centers every child horizontally, stacking
     * them from the top in declaration order.
     */
    @Composable
    fun MilestoneContent() = Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        MilestoneHeader()
        AnimatedBonusBox()
        // The composition loads from the raw resource, and its value stays null until parsing
        // finishes. After that the animation loops forever inside a slot fixed at 200 dp high.
        val lottieResource = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.hex_milestone2))
        LottieAnimation(
            composition = lottieResource.value,
            modifier = Modifier.height(200.dp),
            iterations = LottieConstants.IterateForever,
            contentScale = ContentScale.FillHeight
        )
        // The 24 dp bottom padding is the only gap below the description, which ends the content.
        TextComposables.BodyText(
            annotatedStringResource(R.string.hex_milestone2_description),
            modifier = Modifier.padding(bottom = 24.dp),
            textAlign = TextAlign.Center
        )
    }

    /**
     * Emits a Row and then a text with no wrapper of their own, so both go straight into the
     * caller's layout. Inside MilestoneContent's Column they stack vertically: the title line
     * first, then the subtitle.
     */
    @Composable
    fun MilestoneHeader() {
        Row(
            modifier = Modifier.padding(top = 32.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextComposables.TitleText(
                annotatedStringResource(R.string.hex_milestone2_title),
                modifier = Modifier.padding(end = 8.dp)
            )
            // A null contentDescription treats the logo as decorative for accessibility.
            // FillHeight scales it to 24 dp high and keeps its aspect ratio.
            Image(
                painter = painterResource(R.drawable.hex_logo_brinetia_title),
                contentDescription = null,
                modifier = Modifier.height(24.dp),
                contentScale = ContentScale.FillHeight,
            )
        }
        TextComposables.BodyText(
            annotatedStringResource(R.string.hex_milestone2_subtitle),
            modifier = Modifier.padding(top = 2.dp)
        )
    }

    /**
     * Modifier order matters here. The graphics layer tilts and shifts the whole pill. The bottom
     * padding of 27 dp is applied before the background, so it lifts the pill above the box's
     * bottom edge and is not painted. The later padding sits inside the border and spaces the icon
     * and text within the circle-shaped outline.
     */
    @Composable
    fun BoxScope.BonusBadge() = Row(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .graphicsLayer {
                // rotationZ is in degrees, so the badge is tilted only slightly, just over 3
                // degrees counterclockwise.
                rotationZ = -3.15f
                // translationX takes pixels, so the 4 dp offset is converted with the layer's
                // density.
                translationX = 4.dp.toPx()
            }
            .padding(bottom = 27.dp)
            .background(MaterialTheme.colors.background, shape = CircleShape)
            .border(1.dp, MaterialTheme.colors.onBackground, shape = CircleShape)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unlike the header logo, this icon has a spoken description. FillWidth scales it to 24 dp
        // wide and keeps its aspect ratio.
        Image(
            painter = painterResource(R.drawable.hex_icon_brinetia_unit),
            contentDescription = stringResource(R.string.hex_brinetia_units),
            modifier = Modifier
                .width(24.dp),
            contentScale = ContentScale.FillWidth
        )
        TextComposables.BodyText(
            annotatedStringResource(R.string.hex_brinetia_bonus)
        )
    }

    /**
     * A singleton that implements the function type, so every default use shares one instance.
     * Invoking it returns Unit and does nothing.
     */
    object EmptyAction : () -> Unit {
        override fun invoke() = Unit
    }

}
