/*
 * Serializable referral boost: event id, time window, sort value, inviter and invitee payouts, and
 * invite terms.
 */
package com.brinetia.common.model.models.bonus

import java.io.Serializable

data class ReferralBoost(
    val eventId: String?,
    private val start: Long,
    private val end: Long,
    val sortValue: Float,
    val inviterPayout: Int,
    val inviteePayout: Int,
    val inviteType: String?,
    val inviteValue: Int
) : Serializable
