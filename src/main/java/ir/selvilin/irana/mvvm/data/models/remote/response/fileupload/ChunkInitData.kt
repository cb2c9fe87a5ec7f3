/*
 * Holds the reply to opening a chunked upload: its id, the chunk size and count, the chunk indices
 * already received, whether the upload is already complete, and the stored file's name, id and
 * title.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.fileupload

import com.google.gson.annotations.SerializedName

data class ChunkInitData(
    @SerializedName("uploadId") val uploadId: String? = null,
    @SerializedName("chunkSize") val chunkSize: Int = 0,
    @SerializedName("totalChunks") val totalChunks: Int = 0,
    @SerializedName("receivedIndices") val receivedIndices: List<Int>? = null,
    @SerializedName("alreadyComplete") val alreadyComplete: Boolean = false,
    @SerializedName("fileName") val fileName: String? = null,
    @SerializedName("fileId") val fileId: Int = 0,
    @SerializedName("title") val title: String? = null
)
