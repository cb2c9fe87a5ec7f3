/*
 * Carries an integer result code and an optional message, defaulting to 0 and null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.usercalendar

data class UserCalendarSimpleResponse(
    val result: Int = 0,
    val msg: String? = null
)
