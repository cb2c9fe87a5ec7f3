/*
 * Request body that names an event, its data and a file id, optionally within a channel, to be
 * resolved into an engagement target.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementResolveRequest(
    @SerializedName("eventName") val eventName: String? = null,
    @SerializedName("eventData") val eventData: String? = null,
    @SerializedName("fileId") val fileId: Long = 0,
    @SerializedName("channelType") val channelType: Int? = null,
    @SerializedName("channelId") val channelId: Long? = null
)
