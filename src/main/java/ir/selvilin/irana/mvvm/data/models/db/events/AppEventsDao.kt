/*
 * Room DAO for named app events: upsertAppEvent keeps one row per name by deleting and then
 * inserting in one transaction, and reads take the newest row by id. The calls are blocking, not
 * suspend.
 */
package ir.selvilin.irana.mvvm.data.models.db.events

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/**
 * Named app events; each name keeps its latest row.
 */
@Dao
interface AppEventsDao {

    /**
     * If a name has several rows, the highest id wins; null when there is none.
     */
    @Query("SELECT * FROM AppEvents WHERE eventName = :eventName ORDER BY id DESC LIMIT 1")
    fun getAppEvent(eventName: String): AppEvents?

    @Query("SELECT * FROM AppEvents WHERE eventName = :eventName ORDER BY id DESC LIMIT 1")
    fun selectAppEvent(eventName: String): AppEvents?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppEvent(appEvents: AppEvents)

    @Query("DELETE FROM AppEvents WHERE eventName = :eventName")
    fun clearAppEventTable(eventName: String)

    @Query("DELETE FROM AppEvents")
    fun clearAllAppEvents()

    @Transaction
    fun upsertAppEvent(appEvents: AppEvents) {
        // Deletes first because the insert below autogenerates a fresh id, so REPLACE alone would
        // add a row rather than replace one.
        clearAppEventTable(appEvents.eventName)
        // Id 0 makes Room generate a new id; the passed object's id is ignored.
        insertAppEvent(AppEvents(0, appEvents.eventName, appEvents.eventData))
    }

    @Transaction
    fun insertEventTr(appEvents: AppEvents) = upsertAppEvent(appEvents)
}
