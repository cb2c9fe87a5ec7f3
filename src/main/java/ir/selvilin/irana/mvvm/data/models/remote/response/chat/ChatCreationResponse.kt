/*
 * Maps a chat-creation reply whose JSON data value is the new chat id. tileData has no annotation,
 * so Gson fills it only from a tileData key.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class ChatCreationResponse(
    @SerializedName("data")
    val chatId: Int,
    var tileData: TileAdapterModel? = null
) : BaseResponses()
