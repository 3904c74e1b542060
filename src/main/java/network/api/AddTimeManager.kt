/*
 * Wraps three HexService calls (login, initialization and adding time) in suspend functions that
 * return a Result instead of throwing. onResult stores the service in apiProvider, and each call
 * gets it back with awaitResult before sending its request. Any exception along the way, including
 * while getting the service, goes to mapError. mapError rethrows cancellation and turns network,
 * HTTP and other failures into Result.Error, reporting parsed 4xx error details to apiProvider.
 */
package network.api

import android.content.Context
import app.callback.ValueCallback
import com.google.gson.JsonObject
import com.brinetia.hex.model.models.AddTimeResponse
import com.brinetia.hex.model.models.LoginResponse
import error.ErrorCodes
import app.network.HexApiProvider
import app.result.ErrorInfo
import app.result.Result
import app.session.UserSession
import timetracking.model.TimeSavings

object AddTimeManager : ValueCallback<HexService> {

    /**
     * Shared by every call: it holds the service set in onResult and receives parsed 4xx errors
     * from mapError.
     */
    @JvmField
    val apiProvider = HexApiProvider()

    /**
     * The context argument is not used; the data is only wrapped.
     */
    fun <T> success(data: T, context: Context): Result<T> = Result.Success(data)

    override fun onResult(result: HexService) {
        apiProvider.value = result
    }


    /**
     * Every failure, network or not, is turned into a Result by mapError rather than thrown; a
     * cancellation is thrown on to the caller.
     */
    suspend fun login(context: Context): Result<LoginResponse> = try {
        val api = apiProvider.awaitResult(context)

        val hostUserId = UserSession.getOrCreateUserId(context)
        val advertisingId = UserSession.getAdvertisingId(context)
        // The advertising ID may be null, matching the nullable did field in HexService.
        val response = api.login(hostUserId = hostUserId, advertisingId = advertisingId)
        success(data = response, context = context)
    } catch (e: Throwable) {
        mapError(e, context)
    }

    suspend fun validate(context: Context): Result<JsonObject> = try {
        val api = apiProvider.awaitResult(context)

        val userId = UserSession.getOrCreateUserId(context)
        val response = api.initialize(hostUserId = userId)
        success(data = response, context = context)
    } catch (e: Throwable) {
        mapError(e, context)
    }

    suspend fun addTime(context: Context, savings: TimeSavings): Result<AddTimeResponse> = try {
        val api = apiProvider.awaitResult(context)
        // An invalid savings object is changed in place so that zero seconds are sent, and the
        // caller's object keeps seconds = 0 afterwards.
        if (savings.isValid.not()) {
            savings.seconds = 0
        }
        val response = api.addTime(savings.seconds)
        success(data = response, context = context)
    } catch (e: Throwable) {
        mapError(e, context)
    }

    /**
     * Rethrowing CancellationException keeps coroutine cancellation working; catching it as a
     * failure would turn a cancelled call into an error Result.
     */
    fun mapError(throwable: Throwable, context: Context): Result<Nothing> { return when (throwable) {
        is kotlinx.coroutines.CancellationException -> throw throwable
        is java.io.IOException -> {
            val error = ErrorCodes.networkError
            val (domain, message, code) = Triple(
                error.errorDomain,
                ErrorInfo.messageFormatter(context, error.messageId),
                error.errorCode
            )
            Result.Error(code = code, domain = domain, message = message)
        }
        is retrofit2.HttpException -> {
            val errorCode: Int = throwable.code()
            val errorBody: okhttp3.ResponseBody? = throwable.response()?.errorBody()
            
            // For example, a 503 with an empty status message returns the body text read by
            // string(), which consumes the body.
            if (errorCode !in (400..499) || errorBody == null) {
                // Non-4xx error or no body: prefer the HTTP status message, else the raw body
                val bodyMsg: String? = errorBody?.string()
                val errorMessage: String? = when {
                    throwable.message().isNullOrEmpty().not() -> throwable.message()
                    else -> bodyMsg
                }
                return Result.Error(code = errorCode, message = errorMessage)
            }

            // 4xx error: try to parse structured error
            val errorBodyString: String? = errorBody.charStream().buffered().let { reader ->
                val stringBuilder = StringBuilder()
                try {
                    var line = reader.readLine()
                    while (line != null) {
                        stringBuilder.append(line)
                        line = reader.readLine()
                    }
                } catch (ignore: java.io.IOException) {
                    ignore.printStackTrace()
                }
                stringBuilder.toString()
            }
            // An unparseable or empty body becomes an empty object, so the check below returns the
            // raw body.
            val errorObject: org.json.JSONObject = errorBodyString
                ?.runCatching { org.json.JSONObject(this) }
                ?.getOrNull() ?: org.json.JSONObject()

            
            // If no structured error object, return raw body
            if (errorObject.isNull("err")) {
                // isNull is true both when err is missing and when it is JSON null, so either case
                // returns the unparsed body text.
                return Result.Error(message = errorBodyString)
            }
            
            // Parse structured error
            val errObj: org.json.JSONObject? = runCatching { 
                // getString returns a nested object as its JSON text, so err may be an object or a
                // string holding JSON; anything else leaves errObj null.
                org.json.JSONObject(errorObject.getString("err")) 
            }.getOrNull()
            
            // Missing or unreadable fields fall back to code 0 and an empty domain and message,
            // e.g. {"err":{"code":12,"msg":"x"}} gives code 12, domain "" and message "x".
            val code: Int = errObj?.runCatching { getInt("code") }?.getOrNull() ?: 0
            val domain: String = errObj?.runCatching {
                getString("domain").takeIf { it.isNotEmpty() } ?: ""
            }?.getOrDefault("") ?: ""

            val message: String = errObj?.runCatching {
                getString("msg").takeIf { it.isNotEmpty() } ?: ""
            }?.getOrDefault("") ?: ""
            
            // report the parsed error
            apiProvider.handleHexMessage(context, code, domain, message)
            // handleHexMessage runs even with the fallback values, so an err that cannot be parsed
            // is reported as code 0 with empty text.
            Result.Error(code = code, domain = domain, message = message)
        }
        else -> {
            // Any other exception keeps only its message, which may be null; no code or domain is
            // set.
            Result.Error(message = throwable.message)
        }
    } }
}
