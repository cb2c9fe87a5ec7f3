/*
 * Reads and writes the app version last seen, kept as a single row in the AppVersionEntity table.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.model.AppVersionEntity

@Dao
interface AppVersionDao {

    /**
     * A row with the same id is overwritten instead of added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppVersion(appVersionEntity: AppVersionEntity)

    /**
     * Null until a version has been saved.
     */
    @Query("SELECT * FROM AppVersionEntity LIMIT 1")
    fun getAppVersion(): AppVersionEntity?
}
