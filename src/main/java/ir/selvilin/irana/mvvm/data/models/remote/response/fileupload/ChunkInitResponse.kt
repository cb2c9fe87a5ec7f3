/*
 * Wraps the chunk-init reply: the JSON "data" object becomes ChunkInitData, which stays null when
 * the key is absent.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.fileupload

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class ChunkInitResponse(
    @SerializedName("data") val data: ChunkInitData? = null
) : BaseResponses()
