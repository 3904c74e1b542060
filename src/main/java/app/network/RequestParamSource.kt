/*
 * Supplies the API key and extra parameters for signing each request.
 */
package app.network

interface RequestParamSource {
    val apiKey: String
    fun addParams(originalParams: MutableMap<String, String>, paramsToAdd: MutableMap<String, String>)
}
