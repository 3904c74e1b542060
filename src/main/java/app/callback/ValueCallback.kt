package app.callback

import android.content.Context
import app.network2.HexApiProvider

interface ValueCallback<T> {
    fun onResult(result: T)
    /**
     * The default passes the created value to onResult before returning it to the caller.
     */
    suspend fun awaitResult(c: Context): T {
        // Implementations are expected to also be HexApiProviders
        val result = (this as HexApiProvider).createApi(c) as T
        onResult(result)
        return result
    }
}
