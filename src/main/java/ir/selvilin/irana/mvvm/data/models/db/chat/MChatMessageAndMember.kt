package ir.selvilin.irana.mvvm.data.models.db.chat

/**
 * The unread messages of one chat as a chat notification shows them: content holds the message
 * texts (or JSON media descriptors) joined by "<<->>", count how many there are, title the chat
 * name and firstName/lastName the sender of the last one.
 */
data class MChatMessageAndMember(
    var chatId: Int = 0,
    var senderId: Int = 0,
    var title: String = "",
    var content: String = "",
    var count: Int = 0,
    var firstName: String = "",
    var lastName: String = "",
    var pic: String? = null
)
