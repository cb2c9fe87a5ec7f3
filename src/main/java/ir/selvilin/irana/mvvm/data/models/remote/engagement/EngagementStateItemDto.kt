/*
 * Engagement snapshot for one target: like, comment and view counts, whether it is liked, and the
 * same allow flags as the resolve result. Counts default to zero, isLiked defaults to false, and
 * the flags default to true.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementStateItemDto(
    @SerializedName("targetType") val targetType: Int = 0,
    @SerializedName("targetId") val targetId: Long = 0,
    @SerializedName("likeCount") val likeCount: Int = 0,
    @SerializedName("commentCount") val commentCount: Int = 0,
    @SerializedName("viewCount") val viewCount: Int = 0,
    @SerializedName("isLiked") val isLiked: Boolean = false,
    @SerializedName("allowLike") val allowLike: Boolean = true,
    @SerializedName("allowComment") val allowComment: Boolean = true,
    @SerializedName("allowViewCount") val allowViewCount: Boolean = true
)
