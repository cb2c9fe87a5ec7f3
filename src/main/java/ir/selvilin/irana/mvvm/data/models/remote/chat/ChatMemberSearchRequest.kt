/*
 * Gson body for a member search; the keyword defaults to an empty string.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatMemberSearchRequest(
    @SerializedName("keyword") val keyword: String = ""
)
