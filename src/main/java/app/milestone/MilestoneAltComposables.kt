package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Both lambdas render MilestonePanel. They differ only in receiver, so the dialog
 * slot's expected lambda type decides which one to pass.
 */
internal object MilestoneAltComposables {

    // ── Alternate milestone dialog ────────────────────────────────────────────────

    /** Alternate milestone content without a receiver scope. */
    val milestoneAltContent: @Composable () -> Unit = {
        MilestonePanel()
    }

    /** Alternate milestone content - same panel, column-scoped for use inside RewardDialog. */
    val milestoneAltColumnContent: @Composable ColumnScope.() -> Unit = {
        MilestonePanel()
    }
}
