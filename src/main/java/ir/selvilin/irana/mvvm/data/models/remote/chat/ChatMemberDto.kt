/*
 * Gson model of one chat member: user id, name, avatar, online flag, last-online time and manager
 * flag.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * Every text field is nullable, so display code must handle missing names, avatars and times.
 */
data class ChatMemberDto(
    @SerializedName("appUserId") val appUserId: Int = 0,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("isOnline") val isOnline: Boolean = false,
    @SerializedName("lastOnlineAt") val lastOnlineAt: String? = null,
    @SerializedName("isManager") val isManager: Boolean = false
)
