/*
 * Holds the payload of a chat message fetch: the messages themselves plus a list of message ids
 * under deletedMessageIds.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage

class ChatMessagesData {
    @SerializedName("messages")
    var MChatMessages: List<MChatMessage>? = null

    /**
     * Either list stays null when its JSON key is absent.
     */
    @SerializedName("deletedMessageIds")
    var deletedMessageIds: List<Int>? = null
}
