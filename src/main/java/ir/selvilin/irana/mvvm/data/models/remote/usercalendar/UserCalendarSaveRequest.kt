/*
 * Immutable data holder describing one user calendar entry, including its timing, recurrence,
 * reminders and recipients.
 */
package ir.selvilin.irana.mvvm.data.models.remote.usercalendar

/**
 * Only title and startat have no defaults, so every construction must supply them; times are plain
 * strings with no format checked here, and timezone defaults to Asia/Tehran.
 */
data class UserCalendarSaveRequest(
    val id: Int = 0,
    val appuserid: Int = 0,
    val title: String,
    val content: String? = null,
    val type: Int = 1,
    val startat: String,
    val endat: String? = null,
    val allday: Boolean = false,
    val location: String? = null,
    val color: String? = null,
    val repeattype: Int = 0,
    val repeatinterval: Int = 1,
    val repeatdays: String? = null,
    val repeatendat: String? = null,
    val status: Int = 0,
    val remindminutes: Int = 0,
    val extralarms: List<Int>? = null,
    val clientkey: String? = null,
    val timezone: String? = "Asia/Tehran",
    val sendtoall: Boolean = false,
    val appuserids: List<Int>? = null
)
