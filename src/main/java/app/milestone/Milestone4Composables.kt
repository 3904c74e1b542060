package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Both lambdas render MilestonePanel. They differ only in receiver, so the dialog
 * slot's expected lambda type decides which one to pass.
 */
internal object Milestone4Composables {

    // ── Milestone4 dialog ────────────────────────────────────────────────

    /** Milestone4 content without a receiver scope. */
    val milestone4Content: @Composable () -> Unit = {
        MilestonePanel()
    }

    /** Milestone4 content - same panel, column-scoped for use inside RewardDialog. */
    val milestone4ColumnContent: @Composable ColumnScope.() -> Unit = {
        MilestonePanel()
    }
}
