package ir.selvilin.irana.v2.data.model.remote.response.comment

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.commnet.Comments
import ir.selvilin.irana.v2.data.model.remote.response.base.BaseResponse

/**
 * The comments of a tile or file ("data").
 */
class CommentsResponse(
    @SerializedName("data")
    val comments: List<Comments>? = null
) : BaseResponse()
