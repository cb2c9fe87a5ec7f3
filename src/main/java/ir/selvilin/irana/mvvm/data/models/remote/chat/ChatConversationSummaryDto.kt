/*
 * Gson-mapped record for one conversation in a chat list. Each property is bound to the JSON key
 * named in its SerializedName annotation. Every constructor parameter has a default, so Kotlin
 * generates a no-argument constructor that Gson can start from. Any key missing from the JSON
 * therefore keeps its default: zero for ids and counts, false for isOnline and isMuted, and true
 * for autoDownload.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatConversationSummaryDto(
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("lastMessage") val lastMessage: String? = null,
    @SerializedName("lastMessageDate") val lastMessageDate: String = "",
    @SerializedName("lastMessageId") val lastMessageId: Int = 0,
    @SerializedName("unreadCount") val unreadCount: Int = 0,
    @SerializedName("forumType") val forumType: Int = 0,
    @SerializedName("kind") val kind: Int = 0,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("groupChatId") val groupChatId: String? = null,
    @SerializedName("isOnline") val isOnline: Boolean = false,
    @SerializedName("lastOnlineAt") val lastOnlineAt: String? = null,
    @SerializedName("memberId") val memberId: Int? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("isMuted") val isMuted: Boolean = false,
    @SerializedName("autoDownload") val autoDownload: Boolean = true,
)
