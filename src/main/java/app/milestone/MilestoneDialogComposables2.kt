package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Wraps MilestonePage in two slot shapes. Use the ColumnScope one where the caller requires a
 * column receiver; the content is the same.
 */
internal object MilestoneDialogComposables {

    // ── Milestone dialog ──────────────────────────────────────────────────────────

    /** Milestone dialog content without a receiver scope. */
    val milestoneDialogContent: @Composable () -> Unit = {
        MilestonePage()
    }

    /** Milestone dialog content - same panel, column-scoped for use inside BaseMilestoneDialog. */
    val milestoneDialogColumnContent: @Composable ColumnScope.() -> Unit = {
        MilestonePage()
    }

}
