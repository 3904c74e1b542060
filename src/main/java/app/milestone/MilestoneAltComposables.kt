package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Both lambdas render Milestone4Screen.MilestonePanel. They differ only in receiver, so the dialog
 * slot's expected lambda type decides which one to pass.
 */
internal object MilestoneAltComposables {

    // ── Alternate milestone dialog ────────────────────────────────────────────────

    /** Alternate milestone content without a receiver scope. */
    val milestoneAltContent: @Composable () -> Unit = {
        Milestone4Screen.MilestonePanel()
    }

    /** Alternate milestone content - same panel, column-scoped for use inside BaseMilestoneDialog. */
    val milestoneAltColumnContent: @Composable ColumnScope.() -> Unit = {
        Milestone4Screen.MilestonePanel()
    }
}
