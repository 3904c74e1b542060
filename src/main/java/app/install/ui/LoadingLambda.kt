package app.install.ui

import androidx.compose.runtime.Composable

/**
 * Delays an InstallScreen call with the stored enabled flag for a composable slot.
 */
class LoadingLambda(private val enabled: Boolean) {
    @Composable
    operator fun invoke() {
        InstallScreen(enabled)
    }
}
