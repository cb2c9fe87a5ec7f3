/*
 * Carries which user, by id and name, is typing in which chat.
 */
package ir.selvilin.irana.mvvm.data.signalr

data class TypingStatus(
    val chatId: Int,
    val userId: Int,
    val userName: String
)
