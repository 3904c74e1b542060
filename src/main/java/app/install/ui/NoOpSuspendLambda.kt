package app.install.ui

/**
 * A suspend function value that returns at once and does nothing.
 */
class NoOpSuspendLambda : suspend () -> Unit {
    override suspend operator fun invoke() {
    }
}
