/*
 * Room access to TileDetails; updateTileDetails deletes every row whose serverId is in the new
 * list, then inserts the list, both in one transaction.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.model.TileDetails

@Dao
interface TileDetailsDao {

    @Query("SELECT * FROM TileDetails")
    fun findAll(): List<TileDetails>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(details: List<TileDetails>)

    @Query("DELETE FROM TileDetails WHERE serverId IN (:serverIds)")
    fun deleteByServerIds(serverIds: List<Int>)

    /**
     * Replaces the stored details of the given tiles.
     */
    @Transaction
    fun updateTileDetails(details: List<TileDetails>) {
        // Removes the old rows of these tiles even when they would not clash with the new rows on
        // a key.
        deleteByServerIds(details.map { it.serverId })
        insertAll(details)
    }
}
