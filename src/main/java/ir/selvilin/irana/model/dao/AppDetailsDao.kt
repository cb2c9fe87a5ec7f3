/*
 * Each table's reads come in a plain form for background calls and, for settings and drawers, in a
 * LiveData form that Room re-runs when the table changes. The delete-and-insert defaults rebuild a
 * table inside one transaction.
 */
package ir.selvilin.irana.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.Notification
import ir.selvilin.irana.model.Transactions
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings

/**
 * The app-wide rows: settings, side-menu drawers, notifications and wallet transactions.
 */
@Dao
interface AppDetailsDao {

    /**
     * Returns null when the Settings table is empty.
     */
    @Query("SELECT * FROM Settings LIMIT 1")
    fun getSettings(): Settings?

    @Query("SELECT * FROM Settings LIMIT 1")
    fun getLiveSettings(): LiveData<Settings?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSettings(settings: Settings)

    @Query("DELETE FROM Settings")
    fun deleteAllSettings()

    /**
     * Settings hold one row, so the old row goes before the new one is written.
     */
    @Transaction
    fun deleteAndInsertSettings(settings: Settings) {
        deleteAllSettings()
        insertSettings(settings)
    }

    /**
     * The cast sorts order numerically: as text "10" would come before "9", but after the cast 9
     * comes first. Non-numeric text casts to 0 and sorts with it.
     */
    @Query("SELECT * FROM Drawer ORDER BY CAST(`order` AS INTEGER)")
    fun getDrawers(): List<Drawer>

    @Query("SELECT * FROM Drawer ORDER BY CAST(`order` AS INTEGER)")
    fun getLiveDrawersData(): LiveData<List<Drawer>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDrawer(drawer: Drawer)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDrawers(drawers: List<Drawer>)

    @Query("DELETE FROM Drawer")
    fun deleteAllDrawers()

    @Transaction
    fun deleteAndInsertDrawers(drawers: List<Drawer>) {
        // If insertDrawers throws, the transaction rolls back and the old drawers stay.
        deleteAllDrawers()
        insertDrawers(drawers)
    }

    /**
     * Returns the highest Id first.
     */
    @Query("SELECT * FROM Notification ORDER BY Id DESC")
    fun getNotifications(): List<Notification>

    @Query("SELECT * FROM Transactions ORDER BY Id DESC")
    fun findAllTransaction(): List<Transactions>
}
