/*
 * Room access to the changedPackages table, read as a single record: the query returns at most one
 * row, and saves replace any row they conflict with.
 */
package app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brinetia.timetracking.model.models.install.ChangedPackages

@Dao
interface ChangedPackageDao {

    companion object {
        const val initialCursor: Int = 0
    }

    @Query("SELECT * FROM changedPackages LIMIT 1")
    suspend fun getChangedPackages(): ChangedPackages?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveChangedPackages(vararg changedPackages: ChangedPackages)
}
