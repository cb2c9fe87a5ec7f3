/*
 * Holds a date range as two strings that callers must always pass, though either may be null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.usercalendar

data class UserCalendarRangeRequest(
    val fromdate: String?,
    val todate: String?
)
