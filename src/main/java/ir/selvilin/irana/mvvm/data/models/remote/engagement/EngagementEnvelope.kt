/*
 * Generic Gson wrapper that pairs a numeric result code and an optional message with a typed
 * payload.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementEnvelope<T>(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: T? = null
)
