/*
 * Models a reply carrying a list of Comments alongside the shared base response fields.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.comment

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.commnet.Comments
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

/**
 * Nullable, so a reply without a "data" key gives null here, not an empty list.
 */
data class CommentResponse(@SerializedName("data") val comments: List<Comments>?) : BaseResponses()
