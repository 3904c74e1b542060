/*
 * Composable that draws the unit icon with a width that grows with progress, and reports the
 * icon's position into the overlay state. At full progress it draws nothing and sets the icon size
 * instead.
 */
package app.reward.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R
import kotlin.math.floor

internal class ProgressIconContent(
    private val overlayState: OverlayState
) : @Composable (Modifier, Float) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier, progress: Float) {
        // For progress in [0, 1) this gives 20.dp, or 21.dp once progress reaches 0.5.
        val width = 20.dp + floor(2 * progress).dp
        // Below 1f the icon is drawn and its coordinates are captured. At 1f or more no image is
        // drawn, nothing here updates progressCoordinates, and iconSize is set to 26f instead.
        if (progress < 1f) {
            Image(
                painterResource(R.drawable.hex_icon_brinetia_unit),
                stringResource(R.string.hex_brinetia_units),
                modifier.width(width).onGloballyPositioned(ProgressAnchorCapture(overlayState)),
                contentScale = ContentScale.FillWidth
            )
        } else {
            overlayState.iconSize.value = 26f
        }
    }
}
