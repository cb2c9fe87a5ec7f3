/*
 * One page of conversation summaries plus the cursor for the next page, which is null when the
 * response omits it.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatConversationListResponse(
    @SerializedName("conversations")
    val conversations: List<ChatConversationSummaryDto> = emptyList(),
    @SerializedName("nextCursor")
    val nextCursor: String? = null,
)
