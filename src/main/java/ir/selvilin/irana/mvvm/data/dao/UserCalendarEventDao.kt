/*
 * Room access to user calendar events, which can be found by local id, server id, client key or
 * device calendar event id. Range reads use an overlap test, either as a Flow that re-emits on
 * table changes or as a one-shot list. Other reads return pending sync rows and events with an
 * upcoming reminder. upsert decides which existing row, if any, an incoming entity stands for.
 */
package ir.selvilin.irana.mvvm.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserCalendarEventDao {

    /**
     * ABORT makes a conflicting insert throw rather than replace, so upsert looks for an existing
     * row first.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entity: UserCalendarEventEntity): Long

    @Update
    suspend fun update(entity: UserCalendarEventEntity)

    @Query("SELECT * FROM user_calendar_events WHERE localId = :localId LIMIT 1")
    suspend fun getByLocalId(localId: Long): UserCalendarEventEntity?

    @Query("SELECT * FROM user_calendar_events WHERE serverId = :serverId LIMIT 1")
    suspend fun getByServerId(serverId: Int): UserCalendarEventEntity?

    @Query("SELECT * FROM user_calendar_events WHERE clientKey = :clientKey LIMIT 1")
    suspend fun getByClientKey(clientKey: String): UserCalendarEventEntity?

    @Query("SELECT * FROM user_calendar_events WHERE deviceCalendarEventId = :deviceId LIMIT 1")
    suspend fun getByDeviceCalendarEventId(deviceId: Long): UserCalendarEventEntity?

    @Query("""
        SELECT * FROM user_calendar_events
        WHERE startAtMillis < :toMillis AND COALESCE(endAtMillis, startAtMillis) >= :fromMillis
        ORDER BY startAtMillis ASC
    """)
    /**
     * Overlap test: an event counts when it starts before toMillis and ends (or, without an end,
     * starts) at or after fromMillis. For example, 10:00–11:00 falls in a range starting at 11:00 but not in one
     * ending at 10:00.
     */
    fun observeRange(fromMillis: Long, toMillis: Long): Flow<List<UserCalendarEventEntity>>

    /**
     * One-shot form of observeRange, with the same overlap test and order.
     */
    @Query("""
        SELECT * FROM user_calendar_events
        WHERE startAtMillis < :toMillis AND COALESCE(endAtMillis, startAtMillis) >= :fromMillis
        ORDER BY startAtMillis ASC
    """)
    suspend fun listRange(fromMillis: Long, toMillis: Long): List<UserCalendarEventEntity>

    /**
     * Pending creates, updates and deletes (syncStatus 1, 2, 3), oldest local change first, so
     * pending syncs replay in edit order.
     */
    @Query("SELECT * FROM user_calendar_events WHERE syncStatus IN (1, 2, 3) ORDER BY updatedAt ASC")
    suspend fun listPending(): List<UserCalendarEventEntity>

    /**
     * Skips deleted events and those without a reminder. The bound is inclusive and the results
     * are unordered.
     */
    @Query("""
    SELECT * FROM user_calendar_events
    WHERE isDeleted = 0 AND nextRemindAtMillis IS NOT NULL AND nextRemindAtMillis >= :afterMillis
    """)
    suspend fun listUpcomingAlarms(afterMillis: Long): List<UserCalendarEventEntity>

    @Query("DELETE FROM user_calendar_events WHERE localId = :localId")
    suspend fun deleteByLocalId(localId: Long)
    /**
     * Within one transaction the target row is chosen in this order. A positive localId is updated
     * as given. Otherwise a row with the same clientKey is updated under its localId. Otherwise a
     * row with the same positive serverId is updated, keeping its stored clientKey. Otherwise a
     * new row is inserted and Room's new row id is returned. Example: localId 0 with clientKey
     * "k1" already on row 5 updates row 5 and returns 5.
     */
    @Transaction
    suspend fun upsert(entity: UserCalendarEventEntity): Long {
        if (entity.localId > 0) {
            update(entity)
            return entity.localId
        }
        val existsByClient = getByClientKey(entity.clientKey)
        if (existsByClient != null) {
            update(entity.copy(localId = existsByClient.localId))
            return existsByClient.localId
        }
        if (entity.serverId > 0) {
            val existsByServer = getByServerId(entity.serverId)
            if (existsByServer != null) {
                update(entity.copy(localId = existsByServer.localId, clientKey = existsByServer.clientKey))
                return existsByServer.localId
            }
        }
        return insert(entity)
    }

}
