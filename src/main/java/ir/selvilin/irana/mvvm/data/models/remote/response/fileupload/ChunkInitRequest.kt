/*
 * Request body that opens a chunked upload, giving the caller's uploadId, the file's title, byte
 * size and MIME type, and how the file is split.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.fileupload

import com.google.gson.annotations.SerializedName

data class ChunkInitRequest(
    @SerializedName("uploadId") val uploadId: String,
    @SerializedName("fileTitle") val fileTitle: String,
    @SerializedName("totalSize") val totalSize: Long,
    @SerializedName("mimeType") val mimeType: String,
    @SerializedName("chunkSize") val chunkSize: Int,
    @SerializedName("totalChunks") val totalChunks: Int
)
