/*
 * Room access to the installedApps table by package name, used by InstalledAppRepository to read,
 * bulk-save and change the install state of stored apps.
 */
package app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brinetia.timetracking.model.models.install.InstalledApp

@Dao
interface InstalledAppDao {

    /**
     * RETURNING makes the update hand back the changed row; null when no row matches the package name.
     */
    @Query("UPDATE installedApps SET state = :state WHERE packageName = :packageName RETURNING *")
    suspend fun updateInstalledApp(
        packageName: String,
        state: InstalledApp.InstallState,
    ): InstalledApp?

    @Query("SELECT * FROM installedApps WHERE packageName = :packageName LIMIT 1")
    suspend fun getInstalledApp(
        packageName: String,
    ): InstalledApp?

    @Query("SELECT * FROM installedApps")
    suspend fun getAllInstalledApps(): List<InstalledApp>

    /**
     * REPLACE deletes a conflicting stored row and inserts the new one, so a caller that wants to
     * keep stored fields must merge them in before saving.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveInstalledApps(apps: Array<InstalledApp>)
}
