/*
 * Gson-mapped reply holding conversationId and a created flag; keys missing from the JSON leave 0
 * and false.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatCreateDirectResponse(
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("created") val created: Boolean = false,
)
