/*
 * Wraps a result code, a message and a nullable list of calendar events.
 */
package ir.selvilin.irana.mvvm.data.models.remote.usercalendar

data class UserCalendarListResponse(
    val result: Int = 0,
    val data: List<UserCalendarApiEvent>? = null,
    val msg: String? = null
)
