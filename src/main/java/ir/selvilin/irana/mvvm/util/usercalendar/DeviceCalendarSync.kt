/*
 * Mirrors local calendar events into the device calendar through the CalendarContract provider and
 * reads device event instances back as local entities. upsert, deleteIfPresent, importRange and
 * resolveWritableCalendarId first require both calendar permissions, returning null, nothing or an
 * empty list without them. upsert picks a target calendar with resolveWritableCalendarId, writes
 * the event row, replaces its reminder and returns a copy of the entity carrying the provider's
 * event id, which deleteIfPresent later uses. All-day events cross a time-zone boundary: outbound
 * a Tehran day becomes UTC midnight, inbound a UTC day becomes Tehran midnight, through the two
 * private converters.
 */
package ir.selvilin.irana.mvvm.util.usercalendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.util.Log
import androidx.core.content.ContextCompat
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import java.util.Calendar
import java.util.TimeZone

/**
 * همگام‌سازی با تقویم گوشی از طریق CalendarContract.
 * نیاز به مجوز [android.Manifest.permission.READ_CALENDAR] و [android.Manifest.permission.WRITE_CALENDAR].
 */
object DeviceCalendarSync {

    private const val TAG = "DeviceCalSync"

    /**
     * True only when READ_CALENDAR and WRITE_CALENDAR are both granted, so even reading through
     * importRange yields nothing while write access is missing.
     */
    fun hasPermission(context: Context): Boolean {
        val read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED
        val write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED
        return read && write
    }

    /**
     * رویداد را در تقویم نوشتنی (ترجیحاً تقویم اصلی) ثبت یا آپدیت می‌کند.
     * شامل یادآوری (minutes قبل از شروع).
     */
    fun upsert(context: Context, entity: UserCalendarEventEntity): UserCalendarEventEntity? {
        // Returning null here leaves the caller's entity unchanged, both without permission and
        // when no visible calendar with contributor access exists.
        if (!hasPermission(context)) return null
        val calendarId = resolveWritableCalendarId(context) ?: return null
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, entity.title)
            put(CalendarContract.Events.DESCRIPTION, entity.content)
            put(CalendarContract.Events.EVENT_LOCATION, entity.location)
            // All-day events are stored as UTC midnight of their day in Tehran.
            val start = if (entity.allDay) tehranDayToUtcMidnight(entity.startAtMillis) else entity.startAtMillis
            put(CalendarContract.Events.DTSTART, start)
            val end = if (entity.allDay) {
                entity.endAtMillis?.let {
                    // The provider's all-day end is exclusive, so the last millisecond before
                    // endAtMillis picks the final Tehran day and one day (86,400,000 ms) is added;
                    // an end exactly at Tehran midnight after day D gives UTC midnight of D+1, and
                    // maxOf keeps at least one day when the end is at or before the start.
                    maxOf(tehranDayToUtcMidnight(it - 1L) + 86_400_000L, start + 86_400_000L)
                } ?: (start + 86_400_000L)
            } else {
                // Timed events without an end get a one-hour duration (3,600,000 ms).
                entity.endAtMillis ?: (start + 3_600_000L)
            }
            put(CalendarContract.Events.DTEND, end)
            put(CalendarContract.Events.ALL_DAY, if (entity.allDay) 1 else 0)
            // A negative remindMinutes means no reminder; zero or more sets the alarm flag and
            // adds a reminder row below.
            put(CalendarContract.Events.HAS_ALARM, if (entity.remindMinutes >= 0) 1 else 0)
            put(
                CalendarContract.Events.EVENT_TIMEZONE,
                entity.timezone.ifBlank { "Asia/Tehran" },
            )
            // This second put overwrites the key, so all-day rows always carry UTC to match their
            // UTC-midnight DTSTART and DTEND, while timed rows keep the entity's zone, or
            // Asia/Tehran when it is blank.
            if (entity.allDay) {
                put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
            }
        }

        val resolver = context.contentResolver
        // A positive stored id updates that event, or inserts a new one if that event no longer
        // exists. Null or non-positive ids insert a new event.
        val eventId: Long = if (entity.deviceCalendarEventId != null && entity.deviceCalendarEventId > 0L) {
            val updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entity.deviceCalendarEventId)
            val updated = resolver.update(updateUri, values, null, null)
            val existingReminderCleanup = entity.deviceCalendarEventId
            // Reminders of the stored id are deleted whether or not the update matched a row, so
            // the single reminder inserted below is the only one; without this each upsert would
            // stack another reminder.
            resolver.delete(
                CalendarContract.Reminders.CONTENT_URI,
                "${CalendarContract.Reminders.EVENT_ID}=?",
                arrayOf(existingReminderCleanup.toString()),
            )
            if (updated > 0) {
                entity.deviceCalendarEventId
            } else {
                // The stored event no longer exists, so a new row is inserted and its new id
                // replaces the old one; a null insert URI ends upsert with null.
                val uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return null
                ContentUris.parseId(uri)
            }
        } else {
            val uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return null
            ContentUris.parseId(uri)
        }

        // The reminder is attached to whichever id the event ended up with, updated or newly
        // inserted, as an alert that many minutes before the start.
        if (entity.remindMinutes >= 0) {
            val reminderValues = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, entity.remindMinutes.coerceAtLeast(0))
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
        }

        // The caller must persist this copy, because after a fallback insert the id differs from
        // the one it stored.
        return entity.copy(deviceCalendarEventId = eventId)
    }

    fun deleteIfPresent(context: Context, entity: UserCalendarEventEntity) {
        // Null or non-positive ids and missing permissions make this a no-op, and provider
        // exceptions are swallowed, so the caller cannot tell whether a row was removed.
        val id = entity.deviceCalendarEventId ?: return
        if (!hasPermission(context) || id <= 0L) return
        try {
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
            context.contentResolver.delete(uri, null, null)
        } catch (_: Exception) {
        }
    }

    /** نمونه‌های رویداد تقویم گوشی در بازهٔ داده‌شده را به موجودیت محلی تبدیل می‌کند. */
    fun importRange(context: Context, fromMillis: Long, toMillis: Long): List<UserCalendarEventEntity> {
        if (!hasPermission(context)) return emptyList()

        // Instances expects the range's begin and end appended as path segments; it expands
        // recurring events, so one event id can produce several rows with different BEGIN values.
        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, fromMillis)
        ContentUris.appendId(builder, toMillis)
        val projection = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.CALENDAR_ID,
        )

        val result = mutableListOf<UserCalendarEventEntity>()
        try {
            val cursor = context.contentResolver.query(
                builder.build(),
                projection,
                null,
                null,
                "${CalendarContract.Instances.BEGIN} ASC",
            )

            cursor?.use { c ->
                val idxEvent = c.getColumnIndex(CalendarContract.Instances.EVENT_ID)
                val idxBegin = c.getColumnIndex(CalendarContract.Instances.BEGIN)
                val idxEnd = c.getColumnIndex(CalendarContract.Instances.END)
                val idxTitle = c.getColumnIndex(CalendarContract.Instances.TITLE)
                val idxDesc = c.getColumnIndex(CalendarContract.Instances.DESCRIPTION)
                val idxLoc = c.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION)
                val idxAll = c.getColumnIndex(CalendarContract.Instances.ALL_DAY)

                while (c.moveToNext()) {
                    // Rows are skipped when the id or begin column is absent or the event id is
                    // not positive.
                    if (idxEvent < 0 || idxBegin < 0) continue
                    val evtId = c.getLong(idxEvent)
                    if (evtId <= 0L) continue
                    var startMillis = c.getLong(idxBegin)
                    var endMillis = if (idxEnd >= 0 && !c.isNull(idxEnd)) c.getLong(idxEnd) else null
                    val allDay = idxAll >= 0 && c.getInt(idxAll) == 1
                    if (allDay) {
                        // تقویم Android رویداد تمام‌روز را با نیمه‌شب UTC گزارش می‌کند؛
                        // روز تقویمی در UTC را به ۰:۰۰ تهران نگاشت کن.
                        startMillis = civilUtcDayToTehranStart(startMillis)
                        // END of an all-day instance is the exclusive UTC midnight after its last
                        // day; mapping that day to Tehran 00:00 and subtracting 1 ms gives an
                        // inclusive end, so a one-day event on day D ends at 23:59:59.999 Tehran
                        // on D. Without END, UserCalendarDateHelper.endOfDayMillis of the start is
                        // used.
                        endMillis = endMillis?.let { endInclusiveMillisExclusive ->
                            civilUtcDayToTehranStart(endInclusiveMillisExclusive) - 1L
                        } ?: UserCalendarDateHelper.endOfDayMillis(startMillis)
                    }
                    // A missing or blank title falls back to a fixed Persian placeholder label.
                    val title = if (idxTitle >= 0) {
                        c.getString(idxTitle)
                    } else {
                        null
                    }.orEmpty().ifBlank { "رویداد تقویم گوشی" }
                    // Using the begin time as well as the event id gives each occurrence of a
                    // recurring event its own clientKey; for all-day events the begin is the
                    // already converted Tehran start.
                    val localKey = deviceInstanceKey(evtId, startMillis)
                    // Imported entries are marked synced with serverId 0, and remindMinutes -1
                    // marks them as having no reminder, the same negative convention upsert uses.
                    result.add(
                        UserCalendarEventEntity(
                            clientKey = localKey,
                            title = title,
                            content = if (idxDesc >= 0) c.getString(idxDesc) else null,
                            startAt = UserCalendarDateHelper.toServerDate(startMillis),
                            endAt = endMillis?.let { UserCalendarDateHelper.toServerDate(it) },
                            startAtMillis = startMillis,
                            endAtMillis = endMillis,
                            allDay = allDay,
                            location = if (idxLoc >= 0) c.getString(idxLoc) else null,
                            timezone = if (allDay) "UTC" else "Asia/Tehran",
                            updatedAt = System.currentTimeMillis(),
                            deviceCalendarEventId = evtId,
                            serverId = 0,
                            syncStatus = UserCalendarDateHelper.SYNC_SYNCED,
                            remindMinutes = -1,
                            isDeleted = false,
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            // Any query or cursor failure is logged, and the rows collected before it are still
            // returned.
            Log.w(TAG, "importRange Instances failed", e)
        }
        Log.d(TAG, "importRange count=${result.size} from=$fromMillis to=$toMillis")
        return result
    }

    /**
     * Event 42 beginning at 1000 gives "device:42:1000".
     */
    fun deviceInstanceKey(eventId: Long, beginMillis: Long): String =
        "device:$eventId:$beginMillis"

    /**
     * Reads the calendar date in Tehran time and rebuilds it as 00:00 UTC; clear() drops any
     * leftover fields, so only year, month and day carry over. A moment just after Tehran
     * midnight, still the previous day in UTC, maps to the Tehran date, not the UTC one.
     */
    private fun tehranDayToUtcMidnight(millis: Long): Long {
        val tehran = Calendar.getInstance(UserCalendarDateHelper.TEHRAN).apply { timeInMillis = millis }
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(tehran.get(Calendar.YEAR), tehran.get(Calendar.MONTH), tehran.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /** روز تقویمی یک زمان UTC را به ابتدای همان روز در منطقهٔ زمانی تهران تبدیل می‌کند. */
    private fun civilUtcDayToTehranStart(utcMillis: Long): Long {
        // The inverse direction: the date is read in UTC and rebuilt at Tehran 00:00, so UTC
        // midnight of day D returns the earlier instant of Tehran midnight of D, since Tehran is
        // ahead of UTC.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = utcMillis
        }
        return Calendar.getInstance(UserCalendarDateHelper.TEHRAN).apply {
            clear()
            set(
                utc.get(Calendar.YEAR),
                utc.get(Calendar.MONTH),
                utc.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0,
            )
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * Considers only visible calendars with at least contributor access and returns the first one
     * flagged IS_PRIMARY, otherwise the first row found; null means no permission, a null cursor
     * or no matching calendar. With no sort order, "first" follows the provider's row order.
     */
    fun resolveWritableCalendarId(context: Context): Long? {
        if (!hasPermission(context)) return null
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.IS_PRIMARY,
        )
        val uri = CalendarContract.Calendars.CONTENT_URI
        val sortOrder = null
        val cursor = context.contentResolver.query(
            uri,
            projection,
            "${CalendarContract.Calendars.VISIBLE}=1 AND ${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL}>=?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            sortOrder,
        ) ?: return null

        cursor.use { c ->
            var primaryId: Long? = null
            var anyId: Long? = null
            val idIdx = c.getColumnIndex(CalendarContract.Calendars._ID)
            val primaryIdx = c.getColumnIndex(CalendarContract.Calendars.IS_PRIMARY)
            while (c.moveToNext()) {
                val id = c.getLong(idIdx)
                if (anyId == null) anyId = id
                // The loop stops at the first primary calendar, while anyId keeps the first row as
                // the fallback.
                if (primaryIdx >= 0 && c.getInt(primaryIdx) == 1) {
                    primaryId = id
                    break
                }
            }
            return primaryId ?: anyId
        }
    }
}
