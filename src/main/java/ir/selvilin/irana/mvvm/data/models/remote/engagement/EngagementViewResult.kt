/*
 * Gson model for a reply holding a view count.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

/**
 * viewCount defaults to zero.
 */
data class EngagementViewResult(
    @SerializedName("viewCount")
    val viewCount: Int = 0
)
