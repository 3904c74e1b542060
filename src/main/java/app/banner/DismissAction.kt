package app.banner

/** Reports `false` to [onResult]. */
class DismissAction(val onResult: (Boolean) -> Unit) : Function0<Unit> {
    /**
     * Used where closing the banner counts as a refusal.
     */
    override fun invoke() { onResult(false) }
}
