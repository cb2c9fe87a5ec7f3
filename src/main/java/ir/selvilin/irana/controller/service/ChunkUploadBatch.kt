/*
 * Uploads a list of pending chunk indices at the same time, starting one ChunkUploadJob per index
 * on the IO dispatcher within the caller's scope. All jobs share one semaphore, upload id holder
 * and received set. The batch waits for every job; on failure it rethrows a retryable upload
 * exception found anywhere in the cause chain, or else the original exception.
 */
package ir.selvilin.irana.controller.service

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

internal class ChunkUploadBatch(
    private val pending: List<Int>,
    private val semaphore: Semaphore,
    private val localKey: String,
    private val worker: MediaUploadWorker,
    private val file: File,
    private val uploadId: Ref.ObjectRef<String>,
    private val effectiveChunkSize: Int,
    private val totalSize: Long,
    private val received: MutableSet<Int>,
    private val effectiveTotal: Int,
    private val fileTitle: String?,
) {
    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    suspend operator fun invoke(scope: CoroutineScope): List<Unit> {
        // Every job is started before any is awaited; how many actually upload at once is limited
        // by the semaphore inside each job.
        val jobs =
            pending.map { index ->
                scope.async(Dispatchers.IO) {
                    ChunkUploadJob(
                        semaphore,
                        localKey,
                        worker,
                        file,
                        uploadId,
                        index,
                        effectiveChunkSize,
                        totalSize,
                        received,
                        effectiveTotal,
                        fileTitle,
                    ).invoke()
                }
            }

        try {
            // awaitAll fails with the first exception thrown by any job.
            return jobs.awaitAll()
        } catch (e: Exception) {
            // Surface a retryable failure wrapped anywhere in the cause chain
            var cur: Throwable? = e
            // For example, a failure whose cause is a RetryableUploadException is replaced by that
            // cause, while a chain without one falls through and rethrows e unchanged.
            while (cur != null) {
                if (cur is MediaUploadWorker.RetryableUploadException) {
                    throw cur
                }
                cur = cur.cause
            }
            throw e
        }
    }
}
