/*
 * Function object that calls the wrapped onAction each time it is invoked.
 */
package app.reward.ui

internal class ClickForwarder(
    private val onAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAction()
    }
}
