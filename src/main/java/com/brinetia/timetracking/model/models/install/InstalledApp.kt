/*
 * Room entity keyed by package name that holds an app's install state plus timing and progress
 * figures. Timestamps start at construction time and the other numeric fields start at -1 until
 * assigned.
 */
package com.brinetia.timetracking.model.models.install

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class InstalledApp(
    @PrimaryKey
    @JvmField
    var packageName: String,

    @JvmField
    var state: InstallState
) {
    @JvmField
    var createdAt: Long = System.currentTimeMillis()

    @JvmField
    var sessionStart: Long = -1

    @JvmField
    var playTime: Long = -1

    @JvmField
    var foregroundTime: Long = -1

    @JvmField
    var backgroundTime: Long = -1

    @JvmField
    var lastUpdated: Long = System.currentTimeMillis()

    @JvmField
    var progress: Int = -1

    @JvmField
    var lastSyncTime: Long = -1

    /**
     * Copies every timing, progress and sync field from the argument onto this object, but keeps
     * this object's packageName, state and createdAt. It returns this so the call can be chained.
     */
    fun mergeFrom(installedApp: InstalledApp): InstalledApp {
        playTime = installedApp.playTime
        foregroundTime = installedApp.foregroundTime
        backgroundTime = installedApp.backgroundTime
        lastUpdated = installedApp.lastUpdated
        progress = installedApp.progress
        lastSyncTime = installedApp.lastSyncTime
        sessionStart = installedApp.sessionStart
        return this
    }

    enum class InstallState {
        INSTALLED,
        UNKNOWN,
        REMOVED,
    }
}
