/*
 * Pairs a result code and id with one optional event and a message.
 */
package ir.selvilin.irana.mvvm.data.models.remote.usercalendar

data class UserCalendarMutationResponse(
    val result: Int = 0,
    val id: Int = 0,
    val data: UserCalendarApiEvent? = null,
    val msg: String? = null
)
