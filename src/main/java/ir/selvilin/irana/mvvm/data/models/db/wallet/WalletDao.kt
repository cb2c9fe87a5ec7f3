/*
 * Room access to wallet transactions: writes and deletes one by one or as lists, a newest-first
 * observed list, and a balance summed in SQL.
 */
package ir.selvilin.irana.mvvm.data.models.db.wallet

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory

@Dao
interface WalletDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertWalletTransaction(walletHistory: WalletHistory)

    /**
     * Each row replaces any stored row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertListOfWalletTransaction(walletHistory: List<WalletHistory>)

    @Delete
    fun deleteWalletTransaction(walletHistory: WalletHistory)

    @Delete
    fun deleteListOfWalletTransaction(walletHistory: List<WalletHistory>)

    /**
     * Highest id first; re-emits when WalletHistory changes.
     */
    @Query("SELECT * FROM WalletHistory ORDER BY id DESC")
    fun getAllWalletTransaction(): LiveData<List<WalletHistory>>

    /**
     * The wallet balance: charges (state 1) less spends.
     */
    @Query("SELECT COALESCE(SUM(CASE WHEN state = 1 THEN CAST(amount AS INTEGER) ELSE -CAST(amount AS INTEGER) END), 0) FROM WalletHistory")
    fun getCurrentFee(): Long
}
