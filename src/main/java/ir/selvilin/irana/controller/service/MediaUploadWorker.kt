/*
 * Runs one chat media upload as background work, with at most one job per localKey. enqueue
 * schedules it, and doWork reads the input data and turns the row status it gets back, or a
 * RetryableUploadException, into success, failure or retry. performUpload chooses the repository
 * method by message type. For large files it also passes uploadInChunks as the uploader, which
 * agrees an upload id with the server, sends the chunks the server lacks through ChunkUploadBatch,
 * and then calls complete. The upload id is saved in SharedPreferences under the localKey, so a
 * later run reuses it.
 */
package ir.selvilin.irana.controller.service

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.app.NotificationCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.gson.Gson
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.ChunkCompleteRequest
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.ChunkInitRequest
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.FileUploadResponse
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.util.Constants
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Semaphore
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Uploads the media of one chat message (found by its localKey) and then sends the message over
 * the chat hub. Files above [Constants.CHUNK_UPLOAD_THRESHOLD] go up in chunks
 * (api/UploadFile/init, chunk, complete) that resume after a restart; smaller ones in a single
 * multipart request (api/UploadFile). Progress is posted as GenericEvent("uploadProgress").
 * The work is tagged media_upload_<localKey>, which cancelUpload cancels.
 */
class MediaUploadWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /** A network failure worth trying again (chunk upload gave up after its attempts). */
    class RetryableUploadException(message: String, cause: Throwable? = null) : Exception(message, cause)

    companion object {
        const val KEY_LOCAL_KEY = "localKey"
        const val KEY_CHAT_ID = "chatId"
        const val KEY_TYPE = "type"
        const val KEY_URI = "uri"
        const val TAG_PREFIX = "media_upload_"
        private const val CHANNEL_ID = "media_id"
        private const val PREFS_CHUNK_SESSIONS = "chat_chunk_upload_sessions"

        /**
         * REPLACE cancels any queued or running job for the same localKey and starts this one in
         * its place. The CONNECTED constraint holds the job until a network is available.
         * WorkManager's exponential backoff waits 10 s before the first retry and doubles the wait
         * after that (10, 20, 40 s and so on).
         */
        fun enqueue(context: Context, localKey: String, chatId: Int, type: Int, uri: String) {
            val request = OneTimeWorkRequestBuilder<MediaUploadWorker>()
                .setInputData(
                    workDataOf(
                        KEY_LOCAL_KEY to localKey,
                        KEY_CHAT_ID to chatId,
                        KEY_TYPE to type,
                        KEY_URI to uri
                    )
                )
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .addTag(TAG_PREFIX + localKey)
                .build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(TAG_PREFIX + localKey, ExistingWorkPolicy.REPLACE, request)
        }
    }

    /** What is kept between runs of a chunked upload, so a retry resumes it. */
    private data class ChunkSession(
        val uploadId: String,
        val receivedCount: Int,
        val totalChunks: Int,
        val chunkSize: Int,
        val fileTitle: String
    )

    private val gson = Gson()

    override suspend fun doWork(): Result {
        /**
         * Without a key or a uri there is nothing to retry, so the job fails for good.
         */
        val localKey = inputData.getString(KEY_LOCAL_KEY) ?: return Result.failure()
        val uri = inputData.getString(KEY_URI) ?: return Result.failure()
        /**
         * An unknown or missing type falls through to the plain file upload in performUpload.
         */
        val type = inputData.getInt(KEY_TYPE, MessageType.FILE.value)
        /**
         * A message cancelled before the job starts ends as success, so WorkManager does not run
         * it again.
         */
        if (StreamChatRepository.isCancelled(localKey)) return Result.success()
        val status = try {
            UploadResultTask(this, Uri.parse(uri), type, localKey).invoke()
        } catch (e: RetryableUploadException) {
            return Result.retry()
        }
        /**
         * Only "failed" is treated as an error. "pending" and "cancelled" both end the work
         * normally.
         */
        return if (status == "failed") {
            UploadFailedEvent(localKey).invoke()
            Result.failure()
        } else {
            Result.success()
        }
    }

    /**
     * Runs the repository's upload path for the message type and returns the row's status after
     * it ("pending" once sent to the hub, "failed", or "cancelled" when the row is gone).
     */
    suspend fun performUpload(context: Context, fileUri: Uri, messageType: Int, localKey: String): String {
        // Without a database there is no row to upload for, so the result is "failed".
        val db = MApp.database ?: return "failed"
        val repository = StreamChatRepository.getInstance(db)
        // The repository turns any exception into "failed", so a retryable one is kept here and
        // rethrown after it.
        var retryable: RetryableUploadException? = null
        // The uploader stays null at or below the threshold, and also when sizeOf could not find
        // the size and returned 0.
        val uploader: (suspend (File, String) -> Response<FileUploadResponse>)? =
            if (sizeOf(context, fileUri) > Constants.CHUNK_UPLOAD_THRESHOLD) {
                { file, mime ->
                    try {
                        uploadInChunks(file, mime, localKey)
                    } catch (e: RetryableUploadException) {
                        // The exception is recorded before it is rethrown, so the repository still
                        // sees a failure and doWork can later ask for a retry.
                        retryable = e
                        throw e
                    }
                }
            } else null
        when (MessageType.fromInt(messageType)) {
            MessageType.IMAGE -> repository.performImageUpload(context, localKey, fileUri, uploader = uploader)
            MessageType.VIDEO -> repository.performVideoUpload(context, localKey, fileUri, uploader = uploader)
            MessageType.VOICE -> repository.performVoiceUpload(context, localKey, fileUri, uploader = uploader)
            else -> repository.performFileUpload(context, localKey, fileUri, uploader = uploader)
        }
        // The repository has already handled the failure, and this rethrow is what turns it into
        // Result.retry in doWork.
        retryable?.let { throw it }
        // A missing row means the message was deleted while it was uploading.
        return db.streamChatDao().getChatMessageByLocalKey(localKey)?.sendStatus ?: "cancelled"
    }

    private fun sizeOf(context: Context, uri: Uri): Long {
        // A bare path has no scheme, so it is treated like a file URI. A file URI with no path
        // counts as size 0.
        if (uri.scheme == "file" || uri.scheme == null) return File(uri.path ?: return 0L).length()
        return try {
            // Any query failure or missing SIZE column gives 0, which sends the file through the
            // single-request path.
            context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { c ->
                if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else 0L
            } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /** Uploads [file] in chunks and returns the server's answer to "complete". */
    private suspend fun uploadInChunks(file: File, mimeType: String, localKey: String): Response<FileUploadResponse> {
        val session = loadChunkSession(localKey)
        val chunkSize = Constants.CHUNK_SIZE_BYTES
        val totalSize = file.length()
        // This is ceiling division. For example, 10 bytes in chunks of 4 gives (10 + 3) / 4 = 3
        // chunks.
        val totalChunks = ((totalSize + chunkSize - 1) / chunkSize).toInt()
        // This is a mutable holder, so an id returned by the server also reaches the batch and the
        // final complete call.
        val uploadId = Ref.ObjectRef<String>()
        // From a saved session, only the upload id is reused. The chunk counts are always
        // recomputed.
        uploadId.element = session?.uploadId ?: UUID.randomUUID().toString()

        val initResponse = RetrofitInstance.uploadApi.uploadChunkInit(
            ChunkInitRequest(uploadId.element, file.name, totalSize, mimeType, chunkSize, totalChunks)
        )
        val init = initResponse.body()?.data
        if (!initResponse.isSuccessful || init == null) {
            throw RetryableUploadException("chunk init failed: ${initResponse.code()}")
        }
        // The id the server sends back, if not blank, replaces the local one.
        init.uploadId?.takeIf { it.isNotBlank() }?.let { uploadId.element = it }

        // If the server already has every chunk, sending is skipped and the method goes straight
        // to complete.
        if (!init.alreadyComplete) {
            // The server's chunk size and count win when they are positive. The offsets in
            // uploadOneChunkWithRetry must match the server's layout.
            val effectiveChunkSize = init.chunkSize.takeIf { it > 0 } ?: chunkSize
            val effectiveTotal = init.totalChunks.takeIf { it > 0 } ?: totalChunks
            // This set is safe to use from several threads, because chunk coroutines may add to it
            // at the same time.
            val received: MutableSet<Int> = ConcurrentHashMap.newKeySet()
            received.addAll(init.receivedIndices.orEmpty())
            // For example, with 5 chunks and the server reporting {0, 1, 3}, the pending list is
            // [2, 4].
            val pending = (0 until effectiveTotal).filter { it !in received }
            // coroutineScope returns only after every coroutine started in it has finished. If one
            // of them throws, the others are cancelled and the exception surfaces here.
            coroutineScope {
                ChunkUploadBatch(
                    pending,
                    Semaphore(Constants.CHUNK_PARALLELISM),
                    localKey,
                    this@MediaUploadWorker,
                    file,
                    uploadId,
                    effectiveChunkSize,
                    totalSize,
                    received,
                    effectiveTotal,
                    file.name,
                ).invoke(this)
            }
            // Cancelled chunk sends return quietly, so cancellation is checked here after the
            // batch.
            if (StreamChatRepository.isCancelled(localKey)) {
                try {
                    // Any abort error is ignored, because the upload is being abandoned either
                    // way.
                    RetrofitInstance.uploadApi.uploadChunkAbort(uploadId.element)
                } catch (_: Exception) {
                }
                clearChunkSession(localKey)
                // An IOException is not retryable, so doWork does not schedule another attempt.
                throw IOException("upload cancelled")
            }
        }

        val complete = RetrofitInstance.uploadApi.uploadChunkComplete(ChunkCompleteRequest(uploadId.element))
        // On a failed complete, the session is kept, so a retry reuses the same upload id.
        if (complete.isSuccessful) {
            clearChunkSession(localKey)
            postProgress(localKey, 100)
        }
        return complete
    }

    /** Sends chunk [index] of [file], trying up to CHUNK_MAX_ATTEMPTS times. */
    suspend fun uploadOneChunkWithRetry(
        file: File,
        uploadId: String,
        index: Int,
        chunkSize: Int,
        totalSize: Long,
        localKey: String
    ) {
        // For example, with chunks of 4 bytes and a total of 10, chunk 2 starts at offset 8 with
        // length min(4, 10 - 8) = 2.
        val offset = index.toLong() * chunkSize
        val length = minOf(chunkSize.toLong(), totalSize - offset).toInt()
        val bytes = ByteArray(length)
        // The chunk is read once, and every attempt reuses these bytes.
        RandomAccessFile(file, "r").use {
            it.seek(offset)
            it.readFully(bytes)
        }
        var lastError: Exception? = null
        for (attempt in 1..Constants.CHUNK_MAX_ATTEMPTS) {
            // Cancellation ends the loop without an error. uploadInChunks deals with it after the
            // batch.
            if (StreamChatRepository.isCancelled(localKey)) return
            try {
                val response = RetrofitInstance.uploadApi.uploadChunk(
                    uploadId,
                    index,
                    bytes.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                )
                // A response with an error status counts as a failed attempt, just like an
                // IOException. Other exception types are not caught and end the loop at once.
                if (response.isSuccessful) return
                lastError = IOException("chunk $index answered ${response.code()}")
            } catch (e: IOException) {
                lastError = e
            }
            // The wait grows with each attempt: 1 s after the first, 2 s after the second, and so
            // on.
            delay(1000L * attempt)
        }
        throw RetryableUploadException("chunk $index failed", lastError)
    }

    fun saveChunkSession(
        localKey: String,
        uploadId: String,
        receivedCount: Int,
        totalChunks: Int,
        chunkSize: Int,
        fileTitle: String
    ) {
        // The session is stored as JSON under the localKey. apply() writes it in the background.
        applicationContext.getSharedPreferences(PREFS_CHUNK_SESSIONS, Context.MODE_PRIVATE).edit()
            .putString(localKey, gson.toJson(ChunkSession(uploadId, receivedCount, totalChunks, chunkSize, fileTitle)))
            .apply()
    }

    private fun loadChunkSession(localKey: String): ChunkSession? {
        val json = applicationContext.getSharedPreferences(PREFS_CHUNK_SESSIONS, Context.MODE_PRIVATE)
            .getString(localKey, null) ?: return null
        return try {
            // Unreadable JSON gives null, so the next run starts with a fresh upload id.
            gson.fromJson(json, ChunkSession::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun clearChunkSession(localKey: String) {
        applicationContext.getSharedPreferences(PREFS_CHUNK_SESSIONS, Context.MODE_PRIVATE).edit()
            .remove(localKey).apply()
    }

    /** Posts the percentage to the chat screen and stores it on the message row. */
    suspend fun postProgress(localKey: String, percentage: Int) {
        // The name is fully qualified so that it calls the package-level postProgress and not this
        // member, which has the same name and would call itself.
        ir.selvilin.irana.controller.service.postProgress(localKey, percentage)
        // Without a database, only the screen is updated.
        MApp.database?.let { UploadProgressUpdate(localKey, it, percentage).invoke() }
    }

    /**
     * The notification is marked ongoing, and it alerts only the first time it is posted under its
     * id.
     */
    fun createNotification(text: String): Notification =
        NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notif_app)
            .setContentTitle(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
}
