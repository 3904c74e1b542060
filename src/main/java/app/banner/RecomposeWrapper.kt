package app.banner

import androidx.compose.runtime.Composer

// Re-runs EarnDisclaimer with its changed flags, forcing the lowest bit.
class RecomposeWrapper(
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The incoming changed value is ignored; the stored flags are reused with bit 1 set on every
     * rerun.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        EarnDisclaimer(
            composer,
            changedFlags or 1
        )
    }
}
