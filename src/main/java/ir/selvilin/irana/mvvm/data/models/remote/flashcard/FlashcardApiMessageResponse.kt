/*
 * Gson model for a server text reply, read from either the message or msg key.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

data class FlashcardApiMessageResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("msg") val msg: String? = null,
)
