/*
 * Gson model of one conversation's details: its title, type codes, membership, avatar, and the
 * current user's permissions and settings.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, which gives Gson a no-argument constructor to use, so fields
 * absent from the JSON keep their defaults; for example, autoDownload stays true.
 */
data class ChatConversationDetailDto(
    @SerializedName("conversationId")
    val conversationId: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("forumType")
    val forumType: Int = 0,
    @SerializedName("kind")
    val kind: Int = 0,
    @SerializedName("groupChatId")
    val groupChatId: String? = null,
    @SerializedName("avatarUrl")
    val avatarUrl: String? = null,
    @SerializedName("memberCount")
    val memberCount: Int = 0,
    @SerializedName("isChannelManager")
    val isChannelManager: Boolean = false,
    @SerializedName("canSend")
    val canSend: Boolean = false,
    @SerializedName("isMuted")
    val isMuted: Boolean = false,
    @SerializedName("autoDownload")
    val autoDownload: Boolean = true,
    @SerializedName("memberId")
    val memberId: Int? = null,
)
