/*
 * Response payload holding a target's like count and whether it is currently liked.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementLikeToggleResult(
    @SerializedName("likeCount") val likeCount: Int = 0,
    @SerializedName("isLiked") val isLiked: Boolean = false
)
