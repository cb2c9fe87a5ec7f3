/*
 * OkHttp request body that copies a file to the network sink in 8 KB chunks and reports progress
 * through UploadCallback. contentLength is the file size, so OkHttp can send a Content-Length
 * header.
 */
package ir.selvilin.irana.controller.myclasses

import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Request body that streams a file and reports the share of bytes written as a percentage.
 */
class UploadRequestBody(
    private val file: File,
    private val contentType: String,
    private val callback: UploadCallback
) : RequestBody() {

    interface UploadCallback {
        fun onProgressUpdate(percentage: Int)
        fun onUploadComplete() {}
    }

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val length = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var uploaded = 0L
        var lastPercent = -1
        FileInputStream(file).use { input ->
            var read: Int
            while (input.read(buffer).also { read = it } != -1) {
                sink.write(buffer, 0, read)
                uploaded += read
                // Whole percent of bytes sent: 3 MB of a 12 MB file gives 25. An empty file
                // reports 100, which avoids a division by zero.
                val percent = if (length > 0) (uploaded * 100 / length).toInt() else 100
                // Only changes are reported, so even a large file calls back at most 101 times
                // instead of once per chunk.
                if (percent != lastPercent) {
                    lastPercent = percent
                    callback.onProgressUpdate(percent)
                }
            }
        }
        callback.onUploadComplete()
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 8 * 1024
    }
}
