package ir.selvilin.irana.mvvm.data.models.db.buytile

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Tile purchases and their payment state (BuyTileStatus: 0 pending, 1 success, 2 failed).
 */
@Dao
interface BuyTileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertData(buyTileModel: BuyTileModel)

    @Query("SELECT * FROM BuyTile WHERE status = :status ORDER BY id DESC LIMIT 1")
    fun getPendingPurchase(status: Int): BuyTileModel?

    @Query("UPDATE BuyTile SET status = :status WHERE atu = :atu")
    fun updateBuyTile(atu: String, status: Int)

    @Query("SELECT * FROM BuyTile WHERE atu = :atu LIMIT 1")
    fun getBuyTile(atu: String): BuyTileModel?

    @Delete
    fun delete(buyTileModel: BuyTileModel)

    /**
     * The purchases still pending or failed, whose state is asked of the server again.
     */
    @Query("SELECT * FROM BuyTile WHERE status IN (0, 2)")
    fun getTileListByStatus(): List<BuyTileModel>
}
