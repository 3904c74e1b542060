package app.banner

import androidx.compose.runtime.Composable

// Re-runs EarnDisclaimer; the Compose compiler passes the composer and changed flags itself.
class RecomposeWrapper(
    private val changedFlags: Int
) : @Composable () -> Unit {
    /**
     * changedFlags is kept but not passed on: Kotlin source cannot hand flags to a composable.
     */
    @Composable
    override fun invoke() {
        EarnDisclaimer()
    }
}
