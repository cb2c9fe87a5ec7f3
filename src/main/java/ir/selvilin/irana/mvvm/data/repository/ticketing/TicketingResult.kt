/*
 * Ticketing outcome: Ok carries data; Err carries a message and a code that defaults to -1.
 */
package ir.selvilin.irana.mvvm.data.repository.ticketing

sealed class TicketingResult<out T> {
    data class Ok<T>(val data: T) : TicketingResult<T>()
    data class Err(val message: String, val code: Int = -1) : TicketingResult<Nothing>()
}
