/*
 * Gson-mapped group request with a title, member app user ids and an optional groupChatId;
 * forumType defaults to 2 and the member list to empty.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatCreateGroupRequest(
    @SerializedName("title") val title: String = "",
    @SerializedName("memberAppUserIds") val memberAppUserIds: List<Int> = emptyList(),
    @SerializedName("groupChatId") val groupChatId: String? = null,
    @SerializedName("forumType") val forumType: Int = 2,
)
