/*
 * Serializable welcome bonus holding credits, a type and untyped host app and image fields.
 */
package com.brinetia.common.model.models.bonus

import java.io.Serializable

data class WelcomeBonus(
    val hostApp: Any?,
    val hostAppTitle: Any?,
    val credits: Int,
    val imageUrl: Any?,
    val type: String?
) : Serializable
