/*
 * Keeps calendar events in a local Room table first and uploads them to the server afterwards.
 * Each local write marks its row with a pending sync status, and flushPending sends pending rows
 * through RetrofitInstance.api. syncRange flushes, pulls a date range from the server and merges
 * only rows that have no unsent change. Alarms are scheduled or cancelled around each write. When
 * the sync-to-device preference is on and calendar permission is granted, events are copied to the
 * phone calendar and phone events are imported. Two preferences live in a private
 * SharedPreferences file, and occasions are held in an in-memory cache.
 */
package ir.selvilin.irana.mvvm.data.repository.usercalendar

import android.content.Context
import android.util.Log

import dagger.hilt.android.qualifiers.ApplicationContext

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.dao.UserCalendarEventDao
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.OccasionDto
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarApiEvent
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarRangeRequest
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarSaveRequest
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.usercalendar.DeviceCalendarSync
import ir.selvilin.irana.mvvm.util.usercalendar.UserCalendarAlarmReceiver
import ir.selvilin.irana.mvvm.util.usercalendar.UserCalendarAlarmScheduler

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

/**
 * مخزن دفترچه یادداشت — Room = منبع حقیقت لوکال (آفلاین-اول)، سپس همگام با سرور.
 */
@Singleton
class UserCalendarRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    database: AppDatabase
) {
    /**
     * Every read and write in this class goes through this DAO, including writes made during sync
     * and merge.
     */
    private val dao: UserCalendarEventDao = database.userCalendarEventDao()
    /**
     * This private preferences file holds only the two boolean keys used below, so the defaults in
     * the getters apply until a setter runs.
     */
    private val prefs = context.getSharedPreferences("user_calendar_prefs", Context.MODE_PRIVATE)
    /**
     * The cache starts empty and only loadOccasions replaces it. It lives only in memory and is
     * shared by everything that injects this singleton.
     */
    private var occasionsCache: List<OccasionDto> = emptyList()

    /** تقویم شمسی در UI (پیش‌فرض روشن) */
    fun useJalali(): Boolean = prefs.getBoolean("user_calendar_use_jalali", true)

    fun setUseJalali(value: Boolean) {
        // apply() writes to disk in the background, but readers in the same process see the new
        // value at once.
        prefs.edit().putBoolean("user_calendar_use_jalali", value).apply()
    }

    /** همگام‌سازی با تقویم گوشی (پیش‌فرض خاموش) */
    fun syncToDeviceEnabled(): Boolean = prefs.getBoolean("user_calendar_sync_to_device", false)

    fun setSyncToDevice(enabled: Boolean) {
        prefs.edit().putBoolean("user_calendar_sync_to_device", enabled).apply()
    }

    /**
     * Returns the DAO's Flow directly, so rows appear as soon as they are written locally, before
     * any server round trip.
     */
    fun observeRange(fromMillis: Long, toMillis: Long): Flow<List<UserCalendarEventEntity>> =
        dao.observeRange(fromMillis, toMillis)

    suspend fun listRange(fromMillis: Long, toMillis: Long): List<UserCalendarEventEntity> =
        dao.listRange(fromMillis, toMillis)

    suspend fun getByLocalId(localId: Long): UserCalendarEventEntity? = dao.getByLocalId(localId)

    /**
     * Makes no network call and stays empty until loadOccasions has completed at least once.
     */
    fun getOccasionsCached(): List<OccasionDto> = occasionsCache

    // ───── CRUD ─────────────────────────────────────────────────────────

    /** ذخیرهٔ آفلاین-اول: Room بلافاصله، سپس تلاش برای همگام سرور */
    suspend fun upsertLocal(draft: UserCalendarEventEntity, isNew: Boolean): UserCalendarEventEntity {
        // Saving always clears isDeleted and recomputes the next reminder. A row without a
        // serverId is queued as a create even when it is being edited: for example, serverId 0
        // with isNew false still gets SYNC_PENDING_CREATE.
        val now = System.currentTimeMillis()
        val prepared = draft.copy(
            nextRemindAtMillis = UserCalendarDateHelper.computeNextRemindMillis(
                draft.startAtMillis, draft.remindMinutes, draft.status
            ),
            syncStatus = if (isNew || draft.serverId <= 0) UserCalendarDateHelper.SYNC_PENDING_CREATE else UserCalendarDateHelper.SYNC_PENDING_UPDATE,
            updatedAt = now,
            isDeleted = false
        )
        // For an existing row the draft's localId is kept and the DAO's return value is ignored. A
        // draft with localId 12 stays 12, while a draft with localId 0 takes the returned id.
        val localId = dao.upsert(prepared)
        var saved = prepared.copy(localId = if (prepared.localId > 0) prepared.localId else localId)
        // Re-reading the stored row makes the alarm and device sync below work on exactly what
        // Room holds.
        saved = dao.getByLocalId(saved.localId)?.copy(localId = saved.localId) ?: saved

        // آلارم فوری — قبل از شبکه
        UserCalendarAlarmReceiver.ensureChannel(context)
        // The alarm is set before any network work, so the reminder exists even when the upload
        // fails.
        UserCalendarAlarmScheduler.reschedule(context, saved)

        // تقویم گوشی (اختیاری)
        maybeSyncDevice(saved)?.let { updated ->
            saved = updated
        }

        // A successful push can rewrite the row with the server's fields and serverId. The row is
        // read again and its alarm rescheduled so the alarm matches the stored version.
        flushPendingQuietly()
        saved = dao.getByLocalId(saved.localId) ?: saved
        UserCalendarAlarmScheduler.reschedule(context, saved)
        return saved
    }

    suspend fun deleteLocal(localId: Long) {
        // An unknown localId is ignored without error.
        val item = dao.getByLocalId(localId) ?: return
        UserCalendarAlarmScheduler.cancel(context, item.localId)
        DeviceCalendarSync.deleteIfPresent(context, item)
        // A row the server never saw is removed at once. A synced row is kept as a cancelled soft
        // delete with pending-delete status, so pushDelete can later send its serverId.
        if (item.serverId <= 0) {
            dao.deleteByLocalId(localId)
        } else {
            dao.upsert(
                item.copy(
                    status = UserCalendarDateHelper.STATUS_CANCELLED,
                    isDeleted = true,
                    syncStatus = UserCalendarDateHelper.SYNC_PENDING_DELETE,
                    nextRemindAtMillis = null,
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
        // If the server accepts the delete, pushDelete removes the row. Otherwise the row stays
        // pending for the next flush.
        flushPendingQuietly()
    }

    suspend fun completeLocal(localId: Long) {
        val item = dao.getByLocalId(localId) ?: return
        // An unsynced row keeps its current syncStatus, so the completed status goes up with its
        // pending create. A synced row becomes a pending update.
        val done = item.copy(
            status = UserCalendarDateHelper.STATUS_COMPLETED,
            nextRemindAtMillis = null,
            syncStatus = if (item.serverId > 0) UserCalendarDateHelper.SYNC_PENDING_UPDATE else item.syncStatus,
            updatedAt = System.currentTimeMillis()
        )
        dao.upsert(done)
        // Alarms are keyed by localId, the same key that reschedule uses.
        UserCalendarAlarmScheduler.cancel(context, localId)
        flushPendingQuietly()
    }

    // ───── Sync ─────────────────────────────────────────────────────────

    /** فلاش صف + واکشی بازه از سرور + ادغام لوکال (بدون rollback هنگام آفلاین). */
    suspend fun syncRange(fromMillis: Long, toMillis: Long): Boolean {
        // Local changes are pushed before the range is fetched. Otherwise mergeRemote would skip
        // those rows anyway because they are still pending.
        return try {
            flushPending()
            val fromStr = UserCalendarDateHelper.toServerDate(fromMillis)
            val toStr = UserCalendarDateHelper.toServerDate(toMillis)
            val response = RetrofitInstance.api.userCalendarList(
                UserCalendarRangeRequest(fromdate = fromStr, todate = toStr)
            )
            val body = if (response.isSuccessful) response.body() else null
            // The merge runs only on an HTTP success whose body has result 1. Device sync and
            // past-alarm cleanup still run when it fails, and the method then returns false.
            val remoteOk = body?.result == 1
            if (remoteOk) {
                body?.data?.let { mergeRemote(it) }
            }
            if (syncToDeviceEnabled()) {
                syncDeviceTwoWay(fromMillis, toMillis)
            }
            clearPastAlarms()
            return remoteOk
        } catch (e: Exception) {
            // Any exception lands here, such as a network error from the list call. Device sync is
            // still tried with its own errors swallowed, clearPastAlarms is skipped and false is
            // returned.
            Log.w(TAG, "syncRange failed", e)
            if (syncToDeviceEnabled()) {
                try { syncDeviceTwoWay(fromMillis, toMillis) } catch (_: Exception) {}
            }
            false
        }
    }

    /** دوطرفه با تقویم گوشی: لوکال → گوشی، گوشی → دفترچه */
    private suspend fun syncDeviceTwoWay(fromMillis: Long, toMillis: Long) {
        // Without calendar permission both directions are skipped silently.
        if (!DeviceCalendarSync.hasPermission(context)) return
        // 1) رویدادهای لوکال خودرو را در تقویم گوشی ایجاد/به‌روز کن
        val localRange = dao.listRange(fromMillis, toMillis)
        for (item in localRange) {
            // Rows imported from the phone are not exported back, and deleted or cancelled rows
            // are not exported.
            if (UserCalendarDateHelper.isDeviceOrigin(item.clientKey)) continue
            if (item.isDeleted || item.status == UserCalendarDateHelper.STATUS_CANCELLED) continue
            // The device id is stored whenever it changes: on a first export, or when the linked
            // device event was deleted and has been created again.
            val synced = DeviceCalendarSync.upsert(context, item) ?: continue
            if (synced.deviceCalendarEventId != item.deviceCalendarEventId) dao.upsert(synced)
        }
        // 2) رویدادهای گوشی را وارد لوکال کن
        val fromDevice = DeviceCalendarSync.importRange(context, fromMillis, toMillis)
        for (incoming in fromDevice) {
            // Phone events without a device event id cannot be matched and are skipped.
            val deviceId = incoming.deviceCalendarEventId ?: continue
            // تطبیق با شناسهٔ رویداد گوشی فقط برای کلیدهای قدیمی گوشی
            val existing = dao.getByClientKey(incoming.clientKey)
                ?: dao.getByDeviceCalendarEventId(deviceId)
                    ?.takeIf { UserCalendarDateHelper.isLegacyDeviceClientKey(it.clientKey) }
            // A match is found by clientKey first. The device event id is used only when the row
            // it finds has a legacy device client key. With no match, the phone event is stored
            // unless its device id already belongs to an app-created row that has a serverId, so
            // an exported server event is not imported a second time.
            if (existing == null) {
                val byDeviceId = dao.getByDeviceCalendarEventId(deviceId)
                if (byDeviceId == null || UserCalendarDateHelper.isDeviceOrigin(byDeviceId.clientKey) ||
                    byDeviceId.serverId <= 0
                ) {
                    dao.upsert(incoming)
                }
            } else if (UserCalendarDateHelper.isDeviceOrigin(existing.clientKey) || existing.serverId <= 0) {
                // Only device-origin or never-uploaded rows take the phone's values. The row is
                // marked synced, so flushPending will not send these edits.
                dao.upsert(
                    existing.copy(
                        clientKey = incoming.clientKey,
                        title = incoming.title,
                        content = incoming.content,
                        startAt = incoming.startAt,
                        endAt = incoming.endAt,
                        startAtMillis = incoming.startAtMillis,
                        endAtMillis = incoming.endAtMillis,
                        allDay = incoming.allDay,
                        location = incoming.location,
                        syncStatus = UserCalendarDateHelper.SYNC_SYNCED,
                        deviceCalendarEventId = deviceId,
                        updatedAt = System.currentTimeMillis()
                    )
                )
            }
        }
    }

    /**
     * listUpcomingAlarms(0L) is used to go through rows with a reminder time. A row keeps its
     * alarm only while that time is still ahead and recomputing from start, remind minutes and
     * status still gives a time. For example, a reminder at 09:00 yesterday has its alarm
     * cancelled and its time cleared.
     */
    private suspend fun clearPastAlarms() {
        val upcoming = dao.listUpcomingAlarms(0L)
        val now = System.currentTimeMillis()
        for (item in upcoming) {
            val next = item.nextRemindAtMillis
            val shouldKeep = next != null && next > now &&
                UserCalendarDateHelper.computeNextRemindMillis(
                    item.startAtMillis, item.remindMinutes, item.status
                ) != null
            if (!shouldKeep) {
                UserCalendarAlarmScheduler.cancel(context, item.localId)
                // زمان یادآوری منقضی را از رکورد لوکال پاک کن
                if (next != null) {
                    // The row is written only when a stored time needs clearing, which avoids
                    // rewriting rows that are already null.
                    dao.upsert(item.copy(nextRemindAtMillis = null))
                }
            }
        }
    }

    /** ارسال تغییرات لوکال تأییدنشده به سرور */
    suspend fun flushPending(): Int {
        // The return value counts only rows the server acknowledged. Rows that fail or are skipped
        // stay pending.
        var done = 0
        val pending = dao.listPending()
        for (item in pending) {
            try {
                when (item.syncStatus) {
                    // Status codes 1, 2 and 3 go to create, update and delete. Any other value is
                    // left untouched and not counted.
                    1 -> if (pushCreate(item)) done++
                    2 -> if (pushUpdate(item)) done++
                    3 -> if (pushDelete(item)) done++
                }
            } catch (e: Exception) {
                // Catching the error per item means one failure does not stop the rest of the
                // queue.
                Log.w(TAG, "flush item ${item.localId} failed", e)
                // حالت pending می‌ماند تا دفعهٔ بعد
            }
        }
        return done
    }

    private suspend fun flushPendingQuietly() {
        // All errors are swallowed so local CRUD never fails because of the network. Failed rows
        // simply stay pending.
        try { flushPending() } catch (_: Exception) {}
    }

    private suspend fun pushCreate(item: UserCalendarEventEntity): Boolean {
        val response = RetrofitInstance.api.userCalendarSave(toSaveRequest(item))
        val body = response.body()
        // A non-success response, a missing body or a result other than 1 leaves the row pending.
        if (!response.isSuccessful || body == null || body.result != 1) return false
        // When the server echoes the event, fromApi rebuilds the row from it. Otherwise only
        // body.id is taken as the serverId. Either way the original localId is forced, so the same
        // row is overwritten.
        val synced = body.data?.let { fromApi(it, item) }
            ?: item.copy(serverId = body.id, syncStatus = UserCalendarDateHelper.SYNC_SYNCED)
        dao.upsert(synced.copy(localId = item.localId, syncStatus = UserCalendarDateHelper.SYNC_SYNCED))
        UserCalendarAlarmScheduler.reschedule(context, synced.copy(localId = item.localId))
        return true
    }

    private suspend fun pushUpdate(item: UserCalendarEventEntity): Boolean {
        // A row queued as an update but without a serverId is sent as a create instead.
        if (item.serverId <= 0) return pushCreate(item)
        val response = RetrofitInstance.api.userCalendarUpdate(toSaveRequest(item))
        val body = response.body()
        if (!response.isSuccessful || body == null || body.result != 1) return false
        val synced = body.data?.let { fromApi(it, item) }
            ?: item.copy(syncStatus = UserCalendarDateHelper.SYNC_SYNCED)
        dao.upsert(synced.copy(localId = item.localId, syncStatus = UserCalendarDateHelper.SYNC_SYNCED))
        UserCalendarAlarmScheduler.reschedule(context, synced.copy(localId = item.localId))
        return true
    }

    private suspend fun pushDelete(item: UserCalendarEventEntity): Boolean {
        // A row that never reached the server needs no request and is removed locally.
        if (item.serverId <= 0) {
            dao.deleteByLocalId(item.localId)
            return true
        }
        val response = RetrofitInstance.api.userCalendarDelete(item.serverId)
        val body = response.body()
        if (!response.isSuccessful || body == null || body.result != 1) return false
        // The local row is removed only after the server confirms the delete.
        dao.deleteByLocalId(item.localId)
        return true
    }

    /** ادغام فهرست سرور — رکوردهای pending را بازنویسی نمی‌کند. */
    private suspend fun mergeRemote(remote: List<UserCalendarApiEvent>) {
        for (api in remote) {
            // A row is matched by clientkey first, with blank keys ignored, and then by server id.
            // A server id of 0 or less skips the second lookup.
            val byClientKey = api.clientkey?.takeIf { it.isNotBlank() }?.let { dao.getByClientKey(it) }
            val byServerId = if (api.id > 0) dao.getByServerId(api.id) else null
            val existing = byClientKey ?: byServerId
            // Rows with unsent local changes are not overwritten. They are compared again on a
            // later sync after they have been flushed.
            if (existing != null && existing.syncStatus != UserCalendarDateHelper.SYNC_SYNCED) continue
            // With no match, fromApi gives localId 0, so the upsert stores the event as a row of
            // its own.
            val merged = fromApi(api, existing)
            dao.upsert(merged)
            UserCalendarAlarmScheduler.reschedule(context, merged)
        }
    }

    /** اعمال یک رویداد سرور، حتی روی رکورد pending */
    suspend fun applyRemoteEvent(api: UserCalendarApiEvent) {
        // Matching works as in mergeRemote but without the pending check, so unsent local edits
        // are replaced and the row is marked synced.
        val byClientKey = api.clientkey?.takeIf { it.isNotBlank() }?.let { dao.getByClientKey(it) }
        val byServerId = if (api.id > 0) dao.getByServerId(api.id) else null
        val merged = fromApi(api, byClientKey ?: byServerId)
        dao.upsert(merged)
        UserCalendarAlarmScheduler.reschedule(context, merged)
    }

    // ───── Occasions ────────────────────────────────────────────────────

    suspend fun loadOccasions(): List<OccasionDto> {
        return try {
            // A non-numeric appId returns the current cache without a request.
            val appId = AppSchema.instance.appId.toIntOrNull() ?: return occasionsCache
            val response = RetrofitInstance.api.getCalendarOccasions(appId)
            // A failed response keeps the old cache, while a successful one with a null body
            // empties it.
            if (response.isSuccessful) occasionsCache = response.body() ?: emptyList()
            occasionsCache
        } catch (e: Exception) {
            Log.w(TAG, "loadOccasions failed", e)
            occasionsCache
        }
    }

    // ───── Alarm boot ───────────────────────────────────────────────────

    suspend fun rescheduleAllAlarms() {
        // Only reminders later than now are handed to rescheduleAll.
        val items = dao.listUpcomingAlarms(System.currentTimeMillis())
        UserCalendarAlarmScheduler.rescheduleAll(context, items)
    }

    // ───── Device calendar ──────────────────────────────────────────────

    private suspend fun maybeSyncDevice(item: UserCalendarEventEntity): UserCalendarEventEntity? {
        // Every path returns an item. The row is written only when the device event id changed,
        // such as on a first export.
        if (!syncToDeviceEnabled()) return item
        if (!DeviceCalendarSync.hasPermission(context)) {
            Log.w(TAG, "device sync enabled but calendar permission missing")
            return item
        }
        val synced = DeviceCalendarSync.upsert(context, item) ?: return item
        return if (synced.deviceCalendarEventId != item.deviceCalendarEventId) {
            dao.upsert(synced)
            synced
        } else item
    }

    // ───── Mapping ──────────────────────────────────────────────────────

    private fun toSaveRequest(item: UserCalendarEventEntity) = UserCalendarSaveRequest(
        id = item.serverId,
        type = item.type,
        title = item.title,
        content = item.content,
        startat = item.startAt,
        endat = item.endAt,
        allday = item.allDay,
        location = item.location,
        color = item.color,
        repeattype = item.repeatType,
        repeatinterval = item.repeatInterval,
        repeatdays = item.repeatDays,
        repeatendat = item.repeatEndAt,
        status = item.status,
        remindminutes = item.remindMinutes,
        clientkey = item.clientKey,
        timezone = item.timezone
    )

    /**
     * Server values win. Nullable start, title, content, location, color and clientKey fall back
     * to the existing row and then to defaults: the current time, "", a new client key and the
     * Asia/Tehran timezone. endAt has no fallback, so a null from the server clears it. localId
     * and deviceCalendarEventId come from the existing row. The reminder is recomputed, and the
     * result is always synced and never deleted.
     */
    private fun fromApi(api: UserCalendarApiEvent, existing: UserCalendarEventEntity?): UserCalendarEventEntity {
        val startAt = api.startat ?: existing?.startAt ?: UserCalendarDateHelper.toServerDate(System.currentTimeMillis())
        val startMs = UserCalendarDateHelper.toMillis(startAt)
        val endMs = api.endat?.let { UserCalendarDateHelper.toMillis(it) }
        val status = api.status
        val remind = api.remindminutes
        val clientKey = api.clientkey?.takeIf { it.isNotBlank() }
            ?: existing?.clientKey
            ?: UserCalendarDateHelper.newClientKey()
        val localId = existing?.localId ?: 0L
        return UserCalendarEventEntity(
            localId = localId,
            serverId = api.id,
            clientKey = clientKey,
            title = api.title ?: existing?.title ?: "",
            content = api.content ?: existing?.content,
            type = api.type,
            startAt = startAt,
            endAt = api.endat,
            startAtMillis = startMs,
            endAtMillis = endMs,
            allDay = api.allday,
            location = api.location ?: existing?.location,
            color = api.color ?: existing?.color,
            repeatType = api.repeattype,
            repeatInterval = api.repeatinterval,
            repeatDays = api.repeatdays,
            repeatEndAt = api.repeatendat,
            status = status,
            remindMinutes = remind,
            nextRemindAtMillis = UserCalendarDateHelper.computeNextRemindMillis(startMs, remind, status),
            syncStatus = UserCalendarDateHelper.SYNC_SYNCED,
            deviceCalendarEventId = existing?.deviceCalendarEventId,
            timezone = api.timezone ?: "Asia/Tehran",
            updatedAt = System.currentTimeMillis(),
            isDeleted = false
        )
    }

    companion object {
        /**
         * This tag labels the Log.w warnings written by sync, flush, occasions and device sync.
         */
        private const val TAG = "UserCalendarRepo"
    }
}
