package ir.selvilin.irana.mvvm.data.models.db.usercalendar

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Stores a single user calendar entry.
 */
@Entity(
    tableName = "user_calendar_events",
    indices = [
        Index(value = ["clientKey"], unique = true),
        Index(value = ["serverId"]),
        Index(value = ["startAtMillis"]),
        Index(value = ["syncStatus"])
    ]
)
data class UserCalendarEventEntity(
    @PrimaryKey(autoGenerate = true)
    val localId: Long = 0,
    val serverId: Int = 0,
    val clientKey: String,
    val title: String,
    val content: String? = null,
    val type: Int = 1,
    val startAt: String,
    val endAt: String? = null,
    val startAtMillis: Long,
    val endAtMillis: Long? = null,
    val allDay: Boolean = false,
    val location: String? = null,
    val color: String? = null,
    val repeatType: Int = 0,
    val repeatInterval: Int = 1,
    val repeatDays: String? = null,
    val repeatEndAt: String? = null,
    val status: Int = 0,
    val remindMinutes: Int = 0,
    val nextRemindAtMillis: Long? = null,
    val syncStatus: Int = 0,
    val deviceCalendarEventId: Long? = null,
    val timezone: String = "Asia/Tehran",
    val updatedAt: Long = System.currentTimeMillis(),
    val isDeleted: Boolean = false
)
