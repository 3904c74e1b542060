package com.brinetia.hex.model.models

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class User(
    @SerializedName("uid") val userId: String = "",
    @SerializedName("credits") val units: Int = 0,
    @SerializedName("maxUnits") val maxUnits: Int = 400,
    @SerializedName("timePlayed") val timePlayed: Long = 0L,
    @SerializedName("installLink") val installLink: String = "",
    @SerializedName("country") val country: String = "",
){
    /**
     * With no "milestone" in the JSON this stays 0, so milestoneIndex is -1.
     */
    @SerializedName("milestone") private var milestone = 0

    val milestoneIndex: Int
        // milestone indexes start at zero
        get() = milestone - 1

    /**
     * Example: 100 units of maxUnits 400 gives 0.25; maxUnits 0 gives Infinity or NaN rather than
     * throwing.
     */
    val progress: Float
        get() = (units / maxUnits.toFloat())

    fun isEuropeanCountry(): Boolean {
        // "test" and the empty string also count, so a user with no country is treated as
        // European.
        val europeanCountries: List<String> = listOf(
            "test", "",
            "at", // Austria
            "be", // Belgium
            "bg", // Bulgaria
            "cz", // Czech Republic
            "hr", // Croatia
            "cy", // Cyprus
            "dk", // Denmark
            "ee", // Estonia
            "fi", // Finland
            "fr", // France
            "de", // Germany
            "gr", // Greece
            "hu", // Hungary
            "ie", // Ireland
            "it", // Italy
            "lv", // Latvia
            "lt", // Lithuania
            "lu", // Luxemburg
            "mt", // Malta
            "nl", // Netherlands
            "pl", // Poland
            "pt", // Portugal
            "ro", // Romania
            "sk", // Slovakia
            "si", // Slovenia
            "es", // Spain
            "se", // Sweden
            "ch", // Switzerland
            "uk", // United Kingdom
            "gb"  // Great Britain
        )
        // Locale.US keeps lowercasing stable under locales such as Turkish.
        return europeanCountries.contains(country.lowercase(Locale.US))
    }

}
