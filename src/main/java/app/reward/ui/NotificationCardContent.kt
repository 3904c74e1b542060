/*
 * Composable function object that holds a layout state, user, count, click handler and float
 * animation spec, and passes all five unchanged to NotificationCard when it is composed.
 */
package app.reward.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.runtime.Composable
import com.brinetia.hex.model.models.User

private class NotificationCardContent(
    private val layout: OverlayLayoutState,
    private val user: User,
    private val count: Int,
    private val onClick: () -> Unit,
    private val spec: FiniteAnimationSpec<Float>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        NotificationCard(layout, user, count, onClick, spec)
    }
}
