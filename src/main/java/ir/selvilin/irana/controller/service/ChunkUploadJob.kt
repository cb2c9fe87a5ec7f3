/*
 * Uploads a single chunk while holding a permit from the shared semaphore, and does nothing if the
 * upload for localKey has been cancelled. After a successful upload it adds the index to the
 * shared received set and saves the session with the new count. It then posts a progress
 * percentage and refreshes the foreground notification.
 */
package ir.selvilin.irana.controller.service

import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.ForegroundInfo
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Semaphore

internal class ChunkUploadJob(
    private val semaphore: Semaphore,
    private val localKey: String,
    private val worker: MediaUploadWorker,
    private val file: File,
    private val uploadId: Ref.ObjectRef<String>,
    private val index: Int,
    private val effectiveChunkSize: Int,
    private val totalSize: Long,
    private val received: MutableSet<Int>,
    private val effectiveTotal: Int,
    private val fileTitle: String?,
) {
    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    suspend operator fun invoke() {
        semaphore.acquire()
        try {
            if (StreamChatRepository.isCancelled(
                    localKey,
                )
            ) {
                return
            }
            // The id is read from the shared holder when the job runs, not when the job was built.
            val uid = uploadId.element
            worker.uploadOneChunkWithRetry(file, uid, index, effectiveChunkSize, totalSize, localKey)
            // The index is recorded only after the upload call returns; if it throws, the set and
            // saved session stay unchanged and the exception reaches the batch.
            received.add(index)
            // The saved count is the set's size, so a repeated index does not raise it.
            worker.saveChunkSession(
                localKey,
                uploadId.element,
                received.size,
                effectiveTotal,
                effectiveChunkSize,
                fileTitle!!,
            )
            // Capped below 100 until the upload is finalized
            val pct = (received.size * 100 / effectiveTotal).coerceIn(0, 99)
            // With 3 of 8 chunks received, pct is 300 / 8 = 37 by integer division; at 8 of 8 it
            // would be 100 and is held at 99.
            worker.postProgress(localKey, pct)
            // Failures to update the foreground notification are ignored, so the chunk still
            // counts as uploaded.
            try {
                @Suppress("MagicNumber")
                if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.Q
                ) {
                    worker.setForeground(
                        ForegroundInfo(
                            1001,
                            worker.createNotification("آپلود $pct٪"),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
                        ),
                    )
                } else {
                    worker.setForeground(
                        ForegroundInfo(
                            1001,
                            worker.createNotification("آپلود $pct٪"),
                        ),
                    )
                }
            } catch (_: Exception) {
            }
        } finally {
            // Releasing in finally returns the permit on the cancelled early return and on failure
            // too.
            semaphore.release()
        }
    }
}
