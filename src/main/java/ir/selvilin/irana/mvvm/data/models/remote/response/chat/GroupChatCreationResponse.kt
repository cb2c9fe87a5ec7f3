/*
 * Reads a new group chat's id from the JSON "data" key; the untyped tileData has no SerializedName
 * annotation.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class GroupChatCreationResponse(
        @SerializedName("data")
        var chatId: Int,
        var tileData: Any? = null
) : BaseResponses()
