/*
 * Pairs a game pid with its unit multiplier and optional campaign.
 */
package com.brinetia.common.model.models.game

import campaign.Campaign

data class GameToUpdateMixlist(
    val pid: String?,
    val unitMultiplier: Double,
    val campaign: Campaign?
)
