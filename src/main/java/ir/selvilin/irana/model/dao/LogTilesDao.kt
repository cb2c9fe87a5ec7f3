/*
 * Room access to the LogTiles table; insertAndUpdate runs a delete by tile and type, then a
 * replacing insert, in one transaction, so either both happen or neither does.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.model.LogTiles

@Dao
interface LogTilesDao {

    @Query("SELECT * FROM LogTiles")
    fun findAll(): List<LogTiles>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(log: LogTiles)

    @Query("DELETE FROM LogTiles WHERE TileId = :tileId AND Type = :type")
    fun deleteByTile(tileId: Int, type: String)

    /**
     * Keeps one log row per tile and type: an earlier one is replaced.
     */
    @Transaction
    fun insertAndUpdate(log: LogTiles) {
        // REPLACE drops only rows that clash on a key, so an earlier row for this tile and type is
        // removed here first.
        deleteByTile(log.tileId, log.type)
        insert(log)
    }
}
