/*
 * Wraps a MilestoneContent call twice: once with a ColumnScope receiver for dialog bodies, and
 * once without a receiver.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object StandardMilestoneComposables {
    internal val standardContent: @Composable ColumnScope.() -> Unit = {
        MilestoneContent()
    }

    internal val standardMilestonePreview: @Composable () -> Unit = {
        MilestoneContent()
    }
}
