/*
 * Holds the id, status and pending flag that Gson reads from the JSON reply to adding a comment.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementAddCommentResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("pending") val pending: Boolean = false,
)
