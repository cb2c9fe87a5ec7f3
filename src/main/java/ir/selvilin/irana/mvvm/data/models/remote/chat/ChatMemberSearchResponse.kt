/*
 * Gson reply to a member search, holding the matching members or an empty list.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatMemberSearchResponse(
    @SerializedName("members") val members: List<ChatMemberDto> = emptyList()
)
