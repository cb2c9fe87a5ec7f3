/*
 * Delegates to the worker's performUpload with its application context, file URI, message type and
 * local key, returning the string it produces.
 */
package ir.selvilin.irana.controller.service

import android.net.Uri

internal class UploadResultTask(
    private val worker: MediaUploadWorker,
    private val fileUri: Uri,
    private val messageType: Int,
    private val localKey: String,
) {
    suspend operator fun invoke(): String {
        val context = worker.applicationContext
        return worker.performUpload(context, fileUri, messageType, localKey)
    }
}
