/*
 * A response envelope for a plan list: a numeric result and a message, with a data list of
 * CommercePlanPublic entries that may be null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.commerce

import com.google.gson.annotations.SerializedName

data class CommercePlanListResponse(
    @SerializedName("result")
    val result: Int = 0,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("data")
    val data: List<CommercePlanPublic>? = null
)
