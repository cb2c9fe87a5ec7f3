/*
 * Gson-mapped group reply holding conversationId and groupChatId, which default to 0 and an empty
 * string.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatCreateGroupResponse(
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("groupChatId") val groupChatId: String = "",
)
