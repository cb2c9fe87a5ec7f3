/*
 * Reads and writes the AccessGroups table, where REPLACE inserts overwrite any row with the same
 * accessId.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.model.AccessGroups

@Dao
interface AccessGroupDao {

    @Query("SELECT * FROM AccessGroups")
    fun getAccessGroups(): List<AccessGroups>

    /**
     * Returns null when no row has isSelected = 1; if several do, which one comes back is
     * unspecified.
     */
    @Query("SELECT * FROM AccessGroups WHERE isSelected = 1 LIMIT 1")
    fun getSelectedAccess(): AccessGroups?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAccessGroups(accessGroups: List<AccessGroups>)

    @Query("DELETE FROM AccessGroups")
    fun deleteAll()

    @Transaction
    fun deleteAndInsertAccess(accessGroups: List<AccessGroups>) {
        deleteAll()
        insertAccessGroups(accessGroups)
    }

    /**
     * Writes the groups with the selection flags the caller set on them.
     */
    @Transaction
    fun insertAndCheckAccessGroup(accessGroups: List<AccessGroups>) {
        // Groups absent from the list keep their rows and their isSelected value.
        insertAccessGroups(accessGroups)
    }
}
