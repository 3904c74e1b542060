package util

import android.content.Context

/**
 * Base for a companion object that builds its one instance from a Context.
 */
abstract class SingletonHolder<T> {
    abstract fun buildInstance(context: Context): T

    /**
     * Calls buildInstance on every call; nothing here caches the result.
     */
    fun getInstance(context: Context): T = buildInstance(context)
}
