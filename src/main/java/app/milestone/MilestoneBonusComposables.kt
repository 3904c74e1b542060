package app.milestone

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R

/**
 * Holds the bonus variant's composable lambdas as vals so callers can pass them straight into
 * dialog and visibility slots. Both dialog lambdas render identical content and differ only in
 * receiver scope.
 */
internal object MilestoneBonusComposables {

    // ── Bonus dialog ──────────────────────────────────────────────────────────────

    /** Bonus dialog content without a receiver scope. */
    val bonusDialogContent: @Composable () -> Unit = {
        Milestone2Composables.MilestoneContent()
    }

    /** Bonus dialog content - same content, column-scoped for use inside RewardDialog. */
    val bonusDialogColumnContent: @Composable ColumnScope.() -> Unit = {
        Milestone2Composables.MilestoneContent()
    }

    // ── Bonus delayed visibility ──────────────────────────────────────────────

    /** Content shown through animateDelayedVisibility for the bonus variant. */
    val bonusDelayedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            // Box draws children in declaration order, so this 130 dp image sits at the back. It
            // is pinned to the top centre by the Box's contentAlignment.
            Image(
                modifier = Modifier.size(130.dp),
                painter = painterResource(R.drawable.hex_asset_milestone2_bonus),
                contentDescription = null,
            )
            // Drawn after the first image, so it paints over it. Its own align overrides the Box
            // default and pins it to the bottom edge, scaled to the full width.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                painter = painterResource(R.drawable.hex_asset_milestone2_bonus_overlay),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
            )
            // Receives the Box's BoxScope receiver. It is last in the Box, so it draws
            // above both images.
            with(Milestone2Composables) { BonusBadge() }
        }
    }
}
