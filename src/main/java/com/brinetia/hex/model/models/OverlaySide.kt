/*
 * Maps the two overlay sides to and from their lowercase string values.
 */
package com.brinetia.hex.model.models

enum class OverlaySide(val value: String) {
    Left("left"),
    Right("right");

    companion object {
        /**
         * The match is exact and case-sensitive, so "Left" or an unknown string throws
         * NoSuchElementException.
         */
        fun fromValue(side: String) = OverlaySide.values().first { it.value == side }
    }
}
