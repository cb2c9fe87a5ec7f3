/*
 * Request body that names, by its uploadId, the chunked upload to finish.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.fileupload

import com.google.gson.annotations.SerializedName

data class ChunkCompleteRequest(
    @SerializedName("uploadId") val uploadId: String
)
