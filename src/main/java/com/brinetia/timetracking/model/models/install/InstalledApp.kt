package com.brinetia.timetracking.model.models.install

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class InstalledApp(
    @PrimaryKey
    var packageName: String,

    var state: InstallState
) {
    var createdAt: Long = System.currentTimeMillis()

    /**
     * -1 marks a value not yet recorded; the same applies to the other -1 fields.
     */
    var sessionStart: Long = -1

    var playTime: Long = -1

    var foregroundTime: Long = -1

    var backgroundTime: Long = -1

    var lastUpdated: Long = System.currentTimeMillis()

    var progress: Int = -1

    var lastSyncTime: Long = -1

    /**
     * Copies tracking fields onto this row but keeps packageName, state and createdAt; returns
     * this for chaining.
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
