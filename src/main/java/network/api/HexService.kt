/*
 * Declares the Retrofit endpoints AddTimeManager calls, each a form-encoded suspending POST that
 * throws on network or non-2xx failures.
 */
package network.api

import com.brinetia.hex.model.models.AddTimeResponse
import com.brinetia.hex.model.models.LoginResponse

interface HexService {

    @retrofit2.http.POST(value = "user/addtime")
    @retrofit2.http.FormUrlEncoded
    suspend fun addTime(@retrofit2.http.Field(value = "time") time: Long): AddTimeResponse

    /**
     * Retrofit leaves did out of the form when advertisingId is null.
     */
    @retrofit2.http.POST("auth/login")
    @retrofit2.http.FormUrlEncoded
    suspend fun login(
        @retrofit2.http.Field(value = "huid") hostUserId: String,
        @retrofit2.http.Field(value = "did") advertisingId: String?
    ): LoginResponse

    @retrofit2.http.POST(value = "validation/initialization")
    @retrofit2.http.FormUrlEncoded
    suspend fun initialize(@retrofit2.http.Field(value = "huid") hostUserId: String): com.google.gson.JsonObject

}
