/*
 * Gson-mapped request holding peerAppUserId and an optional mobile, which default to 0 and null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatCreateDirectRequest(
    @SerializedName("peerAppUserId") val peerAppUserId: Int = 0,
    @SerializedName("mobile") val mobile: String? = null,
)
