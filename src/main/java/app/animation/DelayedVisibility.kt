package app.animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * animateDelayedVisibility is a composable function that animates the visibility of its child composable
 * after a delay. It uses the AnimatedVisibility composable function to animate the entry and exit of the
 * child composable. It also uses the LaunchedEffect composable function to delay the visibility of the
 * child composable.
 *
 * @param modifier The modifier to be applied to the child composable.
 * @param delayMillis The delay in milliseconds after which the child composable is visible. Default is 100.
 * @param enter The animation to be applied when the child composable enters the screen. Default is fadeIn combined with expandIn.
 * @param exit The animation to be applied when the child composable exits the screen. Default is shrinkOut combined with fadeOut.
 * @param content The composable content to be animated.
 */
@Composable
fun animateDelayedVisibility(
    modifier: Modifier = Modifier,
    delayMillis: Long = 100,
    enter: EnterTransition = fadeIn().plus(expandIn()),
    exit: ExitTransition = shrinkOut().plus(fadeOut()),
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Starts false so the first composition renders nothing and AnimatedVisibility has a hidden
    // state to animate from; starting true would show the content with no enter transition.
    var visible by remember { mutableStateOf(false) }
    // The constant key runs the delay once per entry into the composition, so a later change to
    // delayMillis does not restart it or hide the content again.
    LaunchedEffect(true) {
        delay(delayMillis)
        visible = true
    }
    // Nothing in this function sets visible back to false, so the exit transition only plays if
    // the caller removes this composable.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = enter,
        exit = exit,
        content = content
    )
}
