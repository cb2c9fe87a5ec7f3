/*
 * Carries one user calendar event as a flat record of timing, repeat, reminder and source fields,
 * with every date kept as a nullable string.
 */
package ir.selvilin.irana.mvvm.data.models.remote.usercalendar

/**
 * Defaults set type and repeatinterval to 1, other numbers to 0, allday to false and strings to
 * null.
 */
data class UserCalendarApiEvent(
    val id: Int = 0,
    val appuserid: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val type: Int = 1,
    val startat: String? = null,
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
    val nextremindat: String? = null,
    val source: Int = 0,
    val clientkey: String? = null,
    val timezone: String? = null
)
