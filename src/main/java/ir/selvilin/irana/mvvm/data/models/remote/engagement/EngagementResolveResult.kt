/*
 * Response payload giving a resolved target's type code and id, plus flags that permit likes,
 * comments and view counts; each flag defaults to true.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementResolveResult(
    @SerializedName("targetType") val targetType: Int = 0,
    @SerializedName("targetId") val targetId: Long = 0,
    @SerializedName("allowLike") val allowLike: Boolean = true,
    @SerializedName("allowComment") val allowComment: Boolean = true,
    @SerializedName("allowViewCount") val allowViewCount: Boolean = true
)
