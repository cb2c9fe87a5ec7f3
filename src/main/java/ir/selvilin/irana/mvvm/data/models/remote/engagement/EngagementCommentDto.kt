/*
 * One comment as Gson reads it from JSON: author id and name, text, an optional parent id, status,
 * and a creation time kept as an unparsed string.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a key missing from the JSON leaves that field at its default
 * value.
 */
data class EngagementCommentDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("appUserId") val appUserId: Int = 0,
    @SerializedName("userName") val userName: String? = null,
    @SerializedName("text") val text: String = "",
    @SerializedName("parentId") val parentId: Int? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("createdAt") val createdAt: String? = null,
)
