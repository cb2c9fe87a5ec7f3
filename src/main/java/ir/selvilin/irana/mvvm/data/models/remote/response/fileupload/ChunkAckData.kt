/*
 * Holds the server's acknowledgement of one uploaded chunk, each property read from the JSON key
 * of the same name.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.fileupload

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and absent keys leave null or
 * zero.
 */
data class ChunkAckData(
    @SerializedName("uploadId") val uploadId: String? = null,
    @SerializedName("index") val index: Int = 0,
    @SerializedName("receivedCount") val receivedCount: Int = 0,
    @SerializedName("totalChunks") val totalChunks: Int = 0
)
