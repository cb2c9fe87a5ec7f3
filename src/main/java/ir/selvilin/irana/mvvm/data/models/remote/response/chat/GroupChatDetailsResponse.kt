/*
 * Describes one group chat: its id, title, picture, type, and whether the caller is a member and a
 * channel manager, each read from the JSON key of the same name.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName

data class GroupChatDetailsResponse(
        @SerializedName("chatId")
        val chatId: Int,
        @SerializedName("title")
        val title: String?,
        @SerializedName("chatPic")
        val chatPic: String?,
        @SerializedName("chatType")
        val chatType: Int,
        @SerializedName("isMember")
        val isMember: Boolean,
        @SerializedName("isChannelManager")
        val isChannelManager: Boolean = false,
)
