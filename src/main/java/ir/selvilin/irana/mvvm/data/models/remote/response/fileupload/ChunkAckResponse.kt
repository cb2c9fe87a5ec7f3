/*
 * Wraps a chunk acknowledgement: the JSON "data" object becomes ChunkAckData, which stays null
 * when the key is absent.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.fileupload

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class ChunkAckResponse(
    @SerializedName("data") val data: ChunkAckData? = null
) : BaseResponses()
