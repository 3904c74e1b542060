package lazy

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LazyProperty<T>(
    private val initializer: () -> T
) : ReadWriteProperty<Any?, T> {

    /**
     * Null doubles as "unset", so a stored null never sticks; reads fall back to the initializer
     * again.
     */
    private var value: T? = null

    // Falls back to the initializer until a value has been set; the result is not cached.
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: initializer()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
