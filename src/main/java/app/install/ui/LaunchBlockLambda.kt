package app.install.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts the block in the given scope and reports the event as handled
class LaunchBlockLambda(private val scope: CoroutineScope, private val block: suspend () -> Unit) : () -> Boolean {
    /**
     * Returns true before the block runs; the launched coroutine may still be pending or fail
     * afterwards.
     */
    override operator fun invoke() = true.also {
        scope.launch {
            block()
        }
    }
}
