/*
 * Sends a delivery acknowledgement for chat messages of one conversation as WorkManager background
 * work. Bad input fails for good, while thrown request errors and non-ok responses ask WorkManager
 * to retry later.
 */
package ir.selvilin.irana.controller.service

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatAckDeliveryRequest

class AcknowledgeWorker (
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {

        /* ---------------- PARSE & VALIDATE INPUT ---------------- */

        val messageIds =
            inputData.getStringArray(KEY_MESSAGE_IDS)
                ?.mapNotNull { it.toIntOrNull() }
                ?.filter { it > 0 }
                .orEmpty()

        val conversationId =
            inputData.getInt(KEY_CONVERSATION_ID, 0)

        // For example, ids ["5","x","-2"] parse to [5]. If no valid id is left, or the
        // conversation key is missing (default 0), the work fails and WorkManager does not run it
        // again.
        if (messageIds.isEmpty() || conversationId <= 0) {
            return Result.failure()
        }

        /* ---------------- API REQUEST ---------------- */

        val response = try {
            RetrofitInstance.chatApi.ackChatDelivery(
                conversationId = conversationId,
                body = ChatAckDeliveryRequest(messageIds)
            )
        } catch (_: Exception) {
            // network / timeout / server down
            return Result.retry()
        }

        return try {
            val body = response.body()
            // Success needs all three: a 2xx status, a non-null body and isOk true. Anything else
            // is retried.
            if (response.isSuccessful && body != null && body.isOk) {
                Result.success()
            } else {
                // unsuccessful response
                Result.retry()
            }
        } catch (e: Exception) {
            // unexpected
            Result.retry()
        }
    }

    companion object {
        /**
         * Callers must store the ids as a String array. Any other array type reads back as null
         * here, and the work then fails.
         */
        const val KEY_MESSAGE_IDS = "KEY_MESSAGE_IDS"
        const val KEY_CONVERSATION_ID = "KEY_CONVERSATION_ID"
    }
}
