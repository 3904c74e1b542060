/*
 * Holds the User that Gson reads from the response's "user" field.
 */
package com.brinetia.hex.model.models

import com.google.gson.annotations.SerializedName

data class AddTimeResponse(
    @SerializedName("user") val user: User,
)
