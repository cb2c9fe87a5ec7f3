package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * Hub payload of SendReaction; an empty emoji removes the reaction.
 */
data class ChatReactionPayload(
    @SerializedName("messageId") val messageId: Int,
    @SerializedName("emoji") val emoji: String
)
