/*
 * A response envelope that pairs a numeric result and a message with one optional CommercePlanMine
 * payload, in the same shape as CommercePlanListResponse.
 */
package ir.selvilin.irana.mvvm.data.models.remote.commerce

import com.google.gson.annotations.SerializedName

data class CommercePlanMineResponse(
    @SerializedName("result")
    val result: Int = 0,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("data")
    val data: CommercePlanMine? = null
)
