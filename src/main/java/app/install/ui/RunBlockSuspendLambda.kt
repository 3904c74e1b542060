/*
 * Fits a parameterless suspend block to the (CoroutineScope) -> Unit shape; the block runs without
 * receiving the scope.
 */
package app.install.ui

import kotlinx.coroutines.CoroutineScope

class RunBlockSuspendLambda(private val block: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        block()
    }
}
