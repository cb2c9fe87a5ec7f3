/*
 * Returns a private chat creation result as a KeyValue read from the JSON "data" key, plus
 * optional tile data that has no SerializedName annotation.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class PrivateChatCreationData(
        @SerializedName("data")
        var keyValue: KeyValue,
        var tileData: TileAdapterModel? = null
) : BaseResponses()
