/*
 * Room access to roulette items: clear the table, insert a list that replaces rows with the same
 * id, read a parent's children, and mark an item selected.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.model.roll.RouletteItem

@Dao
interface RouletteItemDao {

    @Query("DELETE FROM RouletteItem")
    fun deleteAllRouletteItems()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRouletteItems(items: List<RouletteItem>)

    @Query("SELECT * FROM RouletteItem WHERE parentId = :parentId")
    fun getRouletteItems(parentId: Int): List<RouletteItem>

    /**
     * Only sets the flag, and an unknown id changes nothing.
     */
    @Query("UPDATE RouletteItem SET selected = 1 WHERE id = :id")
    fun setRouletteItemSelected(id: Int)
}
