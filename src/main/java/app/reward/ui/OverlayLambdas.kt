/*
 * Holds two shared composable lambdas. The first is an image block for animated visibility, and
 * the second is a notification-card preview built from fixed sample data.
 */
package app.reward.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

/**
 * previewContent passes an empty click handler, so tapping the preview does nothing. It also uses
 * a low-stiffness spring, which makes its animation slow and soft.
 */
object OverlayLambdas {
    /**
     * Runs inside AnimatedVisibilityScope, so it can serve as AnimatedVisibility content.
     * FillWidth keeps the image's aspect ratio at the fixed 55.dp width, and the null content
     * description marks the image as decorative for accessibility services.
     */
    val overlayContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = painterResource(R.drawable.hex_asset_progress_cards),
            contentDescription = null,
            modifier = Modifier.width(55.dp),
            contentScale = ContentScale.FillWidth
        )
    }

    // Sample overlay with fixed user progress
    val previewContent: @Composable () -> Unit = {
        Box {
            // The fixed values 150 of 400 units and a count of 10 give a stable partial-progress
            // preview.
            NotificationCard(
                rememberOverlayState(),
                User(units = 150, maxUnits = 400),
                10,
                {},
                spring(stiffness = Spring.StiffnessLow)
            )
        }
    }
}
