/*
 * Request body that sets the liked state of one target, identified by a type code and id,
 * optionally scoped to a channel.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementLikeToggleRequest(
    @SerializedName("targetType") val targetType: Int,
    @SerializedName("targetId") val targetId: Long,
    @SerializedName("liked") val liked: Boolean,
    @SerializedName("channelType") val channelType: Int? = null,
    @SerializedName("channelId") val channelId: Long? = null
)
