/*
 * Holds one occasion with its date strings, content, type and holiday flags, and gives every
 * property a default.
 */
package ir.selvilin.irana.mvvm.data.models.remote.usercalendar

data class OccasionDto(
    val id: Int = 0,
    val date: String? = null,
    val eventDate: String? = null,
    val type: Int = 0,
    val content: String? = null,
    val holiday: Boolean = false,
    val religous: Boolean = false
)
