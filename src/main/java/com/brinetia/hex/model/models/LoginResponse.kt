/*
 * Holds a parsed login reply: the user record plus untyped JSON feature flags from the "features"
 * key.
 */
package com.brinetia.hex.model.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("user") val user: User,
    @SerializedName("features") val features: JsonObject,
)
