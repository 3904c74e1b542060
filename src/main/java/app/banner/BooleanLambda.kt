/*
 * A shared no-op Boolean callback that ignores the value it receives.
 */
package app.banner

object BooleanLambda : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
