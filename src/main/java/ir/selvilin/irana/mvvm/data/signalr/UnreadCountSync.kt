/*
 * Pairs a chat id with that chat's count of unread items.
 */
package ir.selvilin.irana.mvvm.data.signalr

data class UnreadCountSync(
    val chatId: Int,
    val unReadCount: Int
)
