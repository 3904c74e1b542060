/*
 * Callable wrapper that runs the supplied onAction on each invocation.
 */
package app.reward.ui

private class DismissForwarder(
    private val onAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAction()
    }
}
