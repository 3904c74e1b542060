package app.banner

/** Default action that does nothing. */
object NoOpAction : () -> Unit {
    /**
     * Shared default for callbacks where the caller needs no follow-up.
     */
    override fun invoke() {}
}
