/*
 * Adds parameters and a signature to outgoing OkHttp requests. The interceptor reads the existing
 * params from the URL query for GET, or from the body text for other methods. It then calls
 * addParams, which the class delegates to configuration, and has RequestSigner sign the result
 * with the apiKey. Only the entries collected in additionalParams are written back into the
 * request, together with user-agent and accept-language headers. The companion holds a timeout and
 * a cookie handler that all instances share.
 */
package app.network

import app.crypto.RequestSigner
import java.net.CookieHandler
import java.net.CookieManager
import java.util.HashMap
import java.util.Locale
import lazy.DelegatingLazy
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import app.time.s

class ApiRequestInterceptor(
    private val configuration: RequestParamSource
): RequestParamSource by configuration {
    val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    // Adds the extra params and the signature to each request: as query params for GET, appended to the body otherwise.
    val interceptor = Interceptor { chain ->
        val request = chain.request()
        val signedRequest = if(request.method == "GET") {
            val params: MutableMap<String, String> = request.url.getParamMap().toMutableMap()
            val additionalParams = HashMap<String, String>()
            this.addParams(params, additionalParams)
            // After signing, only additionalParams is added to the request. Changes made to params
            // affect the signature input but are never written out.
            RequestSigner.sign(params, additionalParams, configuration.apiKey)
            val newUrlBuilder = request.url
                .newBuilder()
            additionalParams.forEach { (k, v) ->
                newUrlBuilder.addQueryParameter(k, v)
            }
            request.newBuilder().url(newUrlBuilder.build()).run {
                addHeader("user-agent", "Android")
                addHeader("accept-language", Locale.getDefault().language)
                build()
            }
        } else {
            // A missing body becomes an empty string, which parses to an empty map: "" splits into
            // [""], and that single piece has no '=', so it is skipped.
            val bodyParamString = request.body?.let { requestBody ->
                Buffer().apply { requestBody.writeTo(this) }.readUtf8()
            } ?: ""
            val params: MutableMap<String, String> = bodyParamString.asParamMap().toMutableMap()
            val additionalParams = HashMap<String, String>()
            this.addParams(params, additionalParams)
            RequestSigner.sign(params, additionalParams, configuration.apiKey)
            val requestType = request.method
            val requestBody = request.body
            var body = requestBody?.let { requestBody ->
                Buffer().apply { requestBody.writeTo(this) }.readUtf8()
            } ?: ""
            // Pairs are appended as-is. For example, a body "a=1" with one added pair k=v becomes
            // "a=1&k=v", while an empty body becomes "&k=v".
            additionalParams.forEach { (k, v) ->
                body += "&$k=$v"
            }
            (request.newBuilder()).run {
                // PUT and DELETE keep their method, and any other non-GET method is rebuilt as
                // POST. Each rebuilt body keeps the original content type, or none if the body was
                // null.
                when (requestType) {
                    "PUT" ->
                        put(body.toRequestBody(requestBody?.contentType()))
                    "DELETE" ->
                        delete(body.toRequestBody(requestBody?.contentType()))
                    else ->
                        post(body.toRequestBody(requestBody?.contentType()))

                }
            }.run {
                addHeader("user-agent", "Android")
                addHeader("accept-language", Locale.getDefault().language)
                build()
            }
        }
        chain.proceed(signedRequest)
    }

    /**
     * The query is null when the URL has no query part, which yields an empty map.
     */
    private fun HttpUrl.getParamMap(): Map<String, String> = (query ?: "").asParamMap()

    // Parses "key=value&key=value"; pairs without exactly one '=' are skipped.
    private fun String.asParamMap(): Map<String, String> {
        val params = HashMap<String, String>()
        // For example, "a=1&b&c=2=3" gives only a=1. If a key repeats, the last value overwrites
        // the earlier ones.
        split('&').forEach { pair ->
            val keyValue = pair.split('=')
            if (keyValue.size == 2) {
                params[keyValue[0]] = keyValue[1]
            }
        }
        return params
    }

    companion object {
        val timeout: Long = 20.s
        /**
         * A single CookieManager is created on first access and shared by all instances.
         */
        val cookieHandler by DelegatingLazy<CookieHandler> { CookieManager() }
    }
}
