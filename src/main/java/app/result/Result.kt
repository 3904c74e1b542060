/*
 * Wraps either successful data or an Error with optional code, domain and message.
 */
package app.result

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val code: Int? = null,
                     val domain: String? = null,
                     val message: String? = null) : Result<Nothing>()
}
