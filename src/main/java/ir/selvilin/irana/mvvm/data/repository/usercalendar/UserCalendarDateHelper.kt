/*
 * Converts between epoch milliseconds, Tehran wall-time server strings, and Gregorian or Jalali
 * dates, and builds month ranges, month grid cells and display labels from them. Every formatter
 * and Calendar is pinned to Asia/Tehran, so day boundaries and labels follow Tehran time whatever
 * the device zone is. SimpleDateFormat is not thread-safe, so each shared formatter is used only
 * while locked on itself. Jalali paths go through PersianDate: a Jalali date is converted to
 * Gregorian, then to Tehran midnight by jalaliDayStartMillis, and an instant goes back through
 * toJalali.
 */
package ir.selvilin.irana.mvvm.data.repository.usercalendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import saman.zamani.persiandate.PersianDate

/**
 * Server dates are Asia/Tehran wall-time with no zone suffix.
 */
object UserCalendarDateHelper {
    const val PREFS = "user_calendar_prefs"
    const val KEY_USE_JALALI = "user_calendar_use_jalali"
    const val KEY_SYNC_TO_DEVICE = "user_calendar_sync_to_device"
    /**
     * computeNextRemindMillis schedules a reminder only for STATUS_ACTIVE.
     */
    const val STATUS_ACTIVE = 0
    const val STATUS_COMPLETED = 1
    const val STATUS_CANCELLED = 2
    const val SYNC_SYNCED = 0
    const val SYNC_PENDING_CREATE = 1
    const val SYNC_PENDING_UPDATE = 2
    const val SYNC_PENDING_DELETE = 3
    const val DEVICE_CLIENT_PREFIX = "device:"

    fun isDeviceOrigin(clientKey: String): Boolean =
        clientKey.startsWith(DEVICE_CLIENT_PREFIX)

    /** Whether the key has the legacy `device:<number>` form. */
    fun isLegacyDeviceClientKey(clientKey: String): Boolean =
        isDeviceOrigin(clientKey) &&
            clientKey.removePrefix(DEVICE_CLIENT_PREFIX).toLongOrNull() != null

    /**
     * A bare UUID never carries the device prefix, so isDeviceOrigin is false for keys made here.
     */
    fun newClientKey(): String = UUID.randomUUID().toString()

    val TEHRAN: TimeZone = TimeZone.getTimeZone("Asia/Tehran")

    /**
     * Locale.US keeps digits Western and month names English, both in server strings and in
     * Gregorian labels.
     */
    private val SERVER_FMT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TEHRAN
    }
    private val DAY_FMT = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TEHRAN
    }
    private val MONTH_FMT = SimpleDateFormat("MMMM yyyy", Locale.US).apply {
        timeZone = TEHRAN
    }
    private val DAY_LABEL_FMT = SimpleDateFormat("d MMMM yyyy", Locale.US).apply {
        timeZone = TEHRAN
    }
    private val TIME_FMT = SimpleDateFormat("HH:mm", Locale.US).apply {
        timeZone = TEHRAN
    }

    private fun tehranCal(): Calendar = Calendar.getInstance(TEHRAN)

    private fun tehranCal(millis: Long): Calendar =
        tehranCal().apply { timeInMillis = millis }

    fun parseServerDate(value: String?): Long? {
        // Null, blank or unparseable input gives null instead of an exception, and surrounding
        // whitespace is trimmed first.
        if (value.isNullOrBlank()) return null
        return try {
            synchronized(SERVER_FMT) {
                SERVER_FMT.parse(value.trim())?.time
            }
        } catch (_: Exception) {
            null
        }
    }

    fun toServerDate(millis: Long): String =
        synchronized(SERVER_FMT) { SERVER_FMT.format(millis) }

    /**
     * A missing or bad string silently becomes the current time, so callers never get null.
     */
    fun toMillis(serverDate: String?): Long = parseServerDate(serverDate) ?: System.currentTimeMillis()

    fun dayKey(millis: Long): String =
        synchronized(DAY_FMT) { DAY_FMT.format(millis) }

    fun startOfDayMillis(millis: Long): Long {
        val cal = tehranCal(millis)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    /**
     * Next Tehran midnight minus 1 ms, so a day ends at 23:59:59.999; adding a calendar day rather
     * than a fixed 86,400,000 ms follows the zone's own day length.
     */
    fun endOfDayMillis(millis: Long): Long {
        val cal = tehranCal(startOfDayMillis(millis))
        cal.add(Calendar.DAY_OF_MONTH, 1)
        cal.add(Calendar.MILLISECOND, -1)
        return cal.timeInMillis
    }

    /** Start of Jalali day (yyyy/MM/dd) in Tehran timezone. */
    fun jalaliDayStartMillis(year: Int, month: Int, day: Int): Long {
        val p = PersianDate()
        p.initJalaliDate(year, month, day)
        val cal = tehranCal()
        // clear() removes every field taken from the current time before the Gregorian date is
        // set; grgMonth is 1-based, hence the -1 for Calendar.
        cal.clear()
        cal.set(p.grgYear, p.grgMonth - 1, p.grgDay, 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    fun toJalali(millis: Long): PersianDate {
        val cal = tehranCal(millis)
        return PersianDate().apply {
            // Uses the Tehran-local Gregorian date, so an instant just after Tehran midnight maps
            // to the new Jalali day even if the device zone is still on the previous day.
            initGrgDate(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH)
            )
        }
    }

    fun jalaliDayNumber(millis: Long): Int = toJalali(millis).shDay

    /**
     * Returns the first and last millisecond of the month containing the anchor, as a Jalali or a
     * Gregorian month.
     */
    fun monthRangeMillis(anchorMillis: Long, useJalali: Boolean): Pair<Long, Long> {
        return if (useJalali) {
            val p = toJalali(anchorMillis)
            // The month length comes from a fresh PersianDate set to day 1 of the anchor's Jalali
            // month.
            val monthLen = PersianDate().apply {
                initJalaliDate(p.shYear, p.shMonth, 1)
            }.monthDays
            val first = jalaliDayStartMillis(p.shYear, p.shMonth, 1)
            val lastStart = jalaliDayStartMillis(p.shYear, p.shMonth, monthLen)
            val last = endOfDayMillis(lastStart)
            first to last
        } else {
            val cal = tehranCal(anchorMillis)
            cal.set(Calendar.DAY_OF_MONTH, 1)
            val first = startOfDayMillis(cal.timeInMillis)
            // Adding a month from the midnight of day 1 makes the upper bound next month's start
            // minus 1 ms, e.g. 1 March 00:00 gives 31 March 23:59:59.999.
            cal.timeInMillis = first
            cal.add(Calendar.MONTH, 1)
            cal.add(Calendar.MILLISECOND, -1)
            first to cal.timeInMillis
        }
    }

    /**
     * Next alarm time (epoch ms) for a scheduled event, or null if no reminder should fire.
     */
    fun computeNextRemindMillis(
        startAtMillis: Long,
        remindMinutes: Int,
        status: Int
    ): Long? {
        if (status != STATUS_ACTIVE) return null
        if (remindMinutes < 0) return null
        val now = System.currentTimeMillis()
        // Example: a start at 10:00 with remindMinutes 15 gives 09:45; the 1.5-second margin
        // returns null for alarms that are already due or about to be.
        val remindAt = startAtMillis - remindMinutes * 60_000L
        return if (remindAt > now + 1_500L) remindAt else null
    }

    fun formatHeader(millis: Long, useJalali: Boolean): String {
        return if (useJalali) {
            val p = toJalali(millis)
            "${p.monthName} ${p.shYear}"
        } else {
            synchronized(MONTH_FMT) { MONTH_FMT.format(millis) }
        }
    }

    fun formatDayLabel(millis: Long, useJalali: Boolean): String {
        return if (useJalali) {
            val p = toJalali(millis)
            "${p.shDay} ${p.monthName} ${p.shYear}"
        } else {
            synchronized(DAY_LABEL_FMT) { DAY_LABEL_FMT.format(millis) }
        }
    }

    fun formatTime(millis: Long): String =
        synchronized(TIME_FMT) { TIME_FMT.format(millis) }

    fun formatAgendaTime(startMillis: Long, endMillis: Long?, allDay: Boolean): String {
        // All-day events show no time; with no end the label is just the start, otherwise it reads
        // like "09:00 – 10:30".
        if (allDay) return ""
        val start = formatTime(startMillis)
        val end = endMillis?.let { formatTime(it) }
        return if (end.isNullOrBlank()) start else "$start – $end"
    }

    /**
     * Builds a month grid in rows of seven: leading nulls pad up to the first day's weekday, one
     * Tehran-midnight value follows per day, and trailing nulls fill the last row.
     */
    fun buildMonthCells(anchorMillis: Long, useJalali: Boolean): List<Long?> {
        val cells = mutableListOf<Long?>()
        if (useJalali) {
            val p = toJalali(anchorMillis)
            val monthStart = jalaliDayStartMillis(p.shYear, p.shMonth, 1)
            val monthLen = PersianDate().apply {
                initJalaliDate(p.shYear, p.shMonth, 1)
            }.monthDays
            val firstCal = tehranCal(monthStart)
            // Calendar.SATURDAY is 7, so % 7 puts Saturday in column 0 and Sunday (1) in column 1;
            // a month starting on Tuesday (3) gets three leading nulls.
            val dow = firstCal.get(Calendar.DAY_OF_WEEK) % 7 // Sat=0 … Fri=6
            repeat(dow) { cells.add(null) }
            for (day in 1..monthLen) {
                cells.add(jalaliDayStartMillis(p.shYear, p.shMonth, day))
            }
        } else {
            val cal = tehranCal(anchorMillis)
            cal.set(Calendar.DAY_OF_MONTH, 1)
            val first = startOfDayMillis(cal.timeInMillis)
            cal.timeInMillis = first
            val dow = cal.get(Calendar.DAY_OF_WEEK) % 7
            repeat(dow) { cells.add(null) }
            val maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            for (day in 1..maxDay) {
                cal.timeInMillis = first
                cal.set(Calendar.DAY_OF_MONTH, day)
                cells.add(startOfDayMillis(cal.timeInMillis))
            }
        }
        // Example: 3 leading nulls plus 31 days make 34 cells, so one null is added to reach 35.
        while (cells.size % 7 != 0) cells.add(null)
        return cells
    }

    /**
     * The Jalali branch carries months into years by hand, clamps the day (day 31 moved into a
     * 30-day month becomes 30) and returns that day's Tehran midnight; the Gregorian branch keeps
     * the time of day and lets Calendar.add clamp the day.
     */
    fun shiftMonth(anchorMillis: Long, delta: Int, useJalali: Boolean): Long {
        return if (useJalali) {
            val p = toJalali(anchorMillis)
            var y = p.shYear
            var m = p.shMonth + delta
            while (m > 12) {
                m -= 12
                y++
            }
            while (m < 1) {
                m += 12
                y--
            }
            val monthLen = PersianDate().apply { initJalaliDate(y, m, 1) }.monthDays
            val day = p.shDay.coerceAtMost(monthLen)
            jalaliDayStartMillis(y, m, day)
        } else {
            val cal = tehranCal(anchorMillis)
            cal.add(Calendar.MONTH, delta)
            cal.timeInMillis
        }
    }
}
