/*
 * Lazy that forwards its value, initialization state and text to a standard kotlin.lazy created
 * inside a holder object.
 */
package lazy

class DelegatingLazy<T>(private val initializer: () -> T) : Lazy<T> {

    @Volatile
    private var holder: LazyHolder = LazyHolder()

    override val value: T
        get() = holder.lazy.value

    override fun isInitialized(): Boolean = holder.lazy.isInitialized()

    override fun toString(): String = holder.lazy.toString()

    private inner class LazyHolder {
        // Uses the default synchronized mode, so the initializer runs at most once.
        val lazy: Lazy<T> = kotlin.lazy(initializer)
    }
}
