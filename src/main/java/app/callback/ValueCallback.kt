package app.callback

import android.content.Context
import app.network.HexApiProvider

interface ValueCallback<T> {
    fun onResult(result: T)
    /**
     * The default passes the created value to onResult before returning it to the caller.
     */
    suspend fun awaitResult(context: Context): T {
        // Implementations are expected to also be HexApiProviders
        val result = (this as HexApiProvider).createApi(context) as T
        onResult(result)
        return result
    }
}
