/*
 * A list of comments that stays null when its key is absent, next to a separate total count.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementCommentsData(
    @SerializedName("items") val items: List<EngagementCommentDto>? = null,
    @SerializedName("total") val total: Int = 0,
)
