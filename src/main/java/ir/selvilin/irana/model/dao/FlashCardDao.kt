/*
 * Stores FlashCardItem rows, replacing any with the same id, and reads them all back in no set
 * order.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.model.FlashCardItem

@Dao
interface FlashCardDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<FlashCardItem>)

    @Query("SELECT * FROM FlashCardItem")
    fun getAll(): List<FlashCardItem>
}
