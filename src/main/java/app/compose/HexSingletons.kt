package app.compose

import androidx.compose.runtime.Composable

object HexSingletons {
    /**
     * Empty content that replaces the overlay when it is hidden.
     */
    val emptyContent: @Composable () -> Unit = {}
}
