/*
 * Composable function object that renders UnitsLabel with the integer captured at construction.
 */
package app.reward.ui

import androidx.compose.runtime.Composable

private class UnitsLabelContent(
    private val value: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        UnitsLabel(value)
    }
}
