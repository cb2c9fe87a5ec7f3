package ir.selvilin.irana.v2.data.model.remote.response.base

import com.google.gson.annotations.SerializedName

/**
 * The plain reply envelope of the v2 endpoints: result "-1" is a failure, msg its text.
 */
open class BaseResponse(
    @SerializedName("result")
    var result: String? = null,
    @SerializedName("msg")
    var msg: String? = null
)
