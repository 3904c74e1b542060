/*
 * Composable function object that renders rewardItem with the overlay state, user and click
 * handler captured at construction.
 */
package app.reward.ui

import androidx.compose.runtime.Composable
import com.brinetia.hex.model.models.User

private class OverlayCardContent(
    private val overlayState: OverlayState,
    private val user: User,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        rewardItem(overlayState, user, onClick)
    }
}
