/*
 * Request body for creating a comment; target type, id and text are required, and null channel
 * fields are left out of the JSON under Gson's default settings.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementCommentCreateRequest(
    @SerializedName("targetType") val targetType: Int,
    @SerializedName("targetId") val targetId: Long,
    @SerializedName("text") val text: String,
    @SerializedName("channelType") val channelType: Int? = null,
    @SerializedName("channelId") val channelId: Long? = null,
)
