/*
 * Response payload carrying a possibly null list of per-target engagement states.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

data class EngagementStateData(
    @SerializedName("items") val items: List<EngagementStateItemDto>? = null
)
