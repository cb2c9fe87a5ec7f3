/*
 * Turns raw meeting content into a positive meeting key, optionally with a prefilled
 * AppOnAPI.vMeeting, and works out a display status. parse sends text starting with '{' to
 * parseJson and other text to integer parsing. parseJson reads each field under a camelCase key,
 * then a PascalCase fallback, through readString and readInt. statusType uses a known server
 * status word and otherwise falls back to legacyStatusType's clock comparison.
 */
package ir.selvilin.irana.mvvm.util.lms

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * پارس محتوای جلسه:
 * - عددی ساده: فقط MeetingId
 * - JSON: meetingId + عنوان و زمان‌ها
 */
object LmsMeetingContentParser {

    data class Parsed(
        val meetingPk: Int,
        val prefetched: AppOnAPI.vMeeting?
    )

    /**
     * Trims first, so " 42 " gives Parsed(42, null). Blank, zero, negative or non-numeric text
     * gives null, and any text starting with '{' is judged only as JSON.
     */
    fun parse(raw: String?): Parsed? {
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return null

        if (s.startsWith("{")) {
            return parseJson(s)
        }
        s.toIntOrNull()?.takeIf { it > 0 }?.let { return Parsed(it, null) }
        return null
    }

    private fun parseJson(raw: String): Parsed? {
        return try {
        val root = JsonParser.parseString(raw).asJsonObject
        // A missing or JSON-null key, or a value Gson cannot read as an int, ends parsing with
        // null.
        val meetingPk = readInt(root, "meetingId", "MeetingId") ?: return null
        if (meetingPk <= 0) return null

        val title = readString(root, "title", "Title").orEmpty()

        // بدون عنوان و بدون کلید زمان شروع، فقط شناسه برگردانده می‌شود
        if (title.isEmpty() && !root.has("startTime") && !root.has("StartTime")) {
            return Parsed(meetingPk, null)
        }

        val description = readString(root, "description", "Description")
        val roomSlug = readString(root, "roomSlug", "RoomSlug")
        val startTime = readString(root, "startTime", "StartTime")
        val endTime = readString(root, "endTime", "EndTime")

        // The slug goes in both the third argument, empty when absent, and the eighth, where it
        // may stay null.
        val meeting = AppOnAPI.vMeeting(
            meetingPk,
            title,
            roomSlug.orEmpty(),
            startTime,
            endTime,
            description,
            false,
            roomSlug,
            null,
            null
        )
        Parsed(meetingPk, meeting)
    } catch (e: Exception) {
        null
    }
    }

    /** وضعیت نمایشی: 0=آینده، 1=در حال برگزاری، 2=پایان‌یافته */
    fun statusType(meeting: AppOnAPI.vMeeting, enrichedStatus: String? = null): Int {
        enrichedStatus?.trim()?.lowercase()?.let { st ->
            return when (st) {
                "upcoming", "not_started" -> 0
                "live", "in_progress" -> 1
                "ended" -> 2
                else -> legacyStatusType(meeting)
            }
        }
        return legacyStatusType(meeting)
    }

    fun legacyStatusType(meeting: AppOnAPI.vMeeting): Int {
        val now = Date()
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // Missing or unparseable times count as absent, so a meeting with neither readable time
        // reports 1.
        val start = meeting.startTime?.let { runCatching { fmt.parse(it) }.getOrNull() }
        val end = meeting.endTime?.let { runCatching { fmt.parse(it) }.getOrNull() }
        // With start 10:00 and end 11:00, now 09:30 gives 0, 11:30 gives 2, and 10:30 gives 1.
        return when {
            start != null && now.before(start) -> 0
            end != null && now.after(end) -> 2
            else -> 1
        }
    }

    private fun readString(obj: JsonObject, key: String, alt: String): String? =
        when {
            obj.has(key) && !obj[key].isJsonNull -> obj[key].asString
            obj.has(alt) && !obj[alt].isJsonNull -> obj[alt].asString
            else -> null
        }

    private fun readInt(obj: JsonObject, key: String, alt: String): Int? =
        when {
            obj.has(key) && !obj[key].isJsonNull -> runCatching { obj[key].asInt }.getOrNull()
            obj.has(alt) && !obj[alt].isJsonNull -> runCatching { obj[alt].asInt }.getOrNull()
            else -> null
        }
}
