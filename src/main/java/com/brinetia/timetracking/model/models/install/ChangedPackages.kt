/*
 * Room entity for the changed_packages table, keyed by sequence_number. A new instance defaults to
 * an empty package list and the current time.
 */
package com.brinetia.timetracking.model.models.install

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "changed_packages"
)
class ChangedPackages(
    @PrimaryKey
    @ColumnInfo(name = "sequence_number")
    val sequenceNumber: Int,
    @ColumnInfo(name = "changed_packages")
    val changedPackages: List<String> = emptyList(),
    @ColumnInfo(name = "request_time")
    val requestTime: Long = System.currentTimeMillis()
)
