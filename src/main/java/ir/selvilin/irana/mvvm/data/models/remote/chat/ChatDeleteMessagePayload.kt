/*
 * Gson-mapped pair of messageId and scope; neither has a default, so Kotlin callers must pass
 * both.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatDeleteMessagePayload(
    @SerializedName("messageId") val messageId: Int,
    @SerializedName("scope") val scope: Int,
)
