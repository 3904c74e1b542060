package app.network

import android.content.Context
import network.api.HexService
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/*
This class is responsible for creating the HexService.
 */

class HexApiProvider : AbstractHexHandler<HexService>() {
    /**
     * Each call builds a new param source, interceptor, client and Retrofit instance, and nothing is
     * reused.
     */
    suspend fun createApi(context: Context): HexService {

        // Supplies the key and the extra request parameters
        val requestParams = HexRequestParamSource(hostPid = context.packageName)

        // Provides the interceptors for the client
        val interceptor = ApiRequestInterceptor(requestParams)

        // Create OkHttp client
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor.loggingInterceptor)
            .addInterceptor(interceptor.interceptor)
            .cookieJar(JavaNetCookieJar(ApiRequestInterceptor.cookieHandler)) // Add cookie handling
            .callTimeout(ApiRequestInterceptor.timeout, TimeUnit.MILLISECONDS) // Set timeout
            .connectTimeout(ApiRequestInterceptor.timeout, TimeUnit.MILLISECONDS)
            .readTimeout(ApiRequestInterceptor.timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(ApiRequestInterceptor.timeout, TimeUnit.MILLISECONDS)
            .cache(null)
            .build()

        // Create Retrofit instance
        return Retrofit.Builder()
            .baseUrl(System.getProperty("hex.api.url", "https://api.example")) // Base URL
            .client(client) // Custom OkHttp client
            .addConverterFactory(GsonConverterFactory.create()) // Response parser
            .build().create(HexService::class.java)
    }
}
