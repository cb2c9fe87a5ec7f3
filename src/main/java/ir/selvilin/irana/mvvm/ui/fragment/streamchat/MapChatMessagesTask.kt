/*
 * Maps stored chat messages to display items on the IO dispatcher and publishes them to the view
 * model's message mediator. The seq checked against mapSeq afterwards lets only the newest run
 * apply its result, and any failure other than cancellation is only logged.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.util.Log

import ir.selvilin.irana.mvvm.data.models.db.chat.VChatMessages

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MapChatMessagesTask(
    private val seq: Long,
    private val viewModel: StreamChatViewModel,
    private val messages: List<VChatMessages>,
    private val userId: Int,
) {
    suspend fun run() {
        try {
            val items = withContext(Dispatchers.IO) {
                viewModel.mapToChatMessageItems(messages, userId)
            }
            if (seq != viewModel.mapSeq) {
                // A newer emission started; discard this result.
                return
            }

            val cur = viewModel.chatMessagesMediator.value
            // The log line fires only when the count or the last message id changed, yet the value
            // below is set every time.
            val sameCount = cur?.size == items.size
            val sameLastId = cur?.lastOrNull()?.messageId == items.lastOrNull()?.messageId
            if (!sameCount || !sameLastId) {
                Log.d(
                    "ChatUI",
                    "mapChatMessages APPLY seq=$seq chatId=${viewModel.chatId} " +
                            "in=${messages.size} out=${items.size} last=${items.lastOrNull()?.messageId}"
                )
            }
            viewModel.chatMessagesMediator.setValue(items)
            // Fetch media of received messages that is not yet available locally.
            viewModel.prefetchMissingReceivedMedia(items)
        } catch (e: CancellationException) {
            // Rethrown so cancellation still stops the coroutine instead of being swallowed and
            // logged by the generic catch.
            throw e
        } catch (e: Exception) {
            Log.e("ChatUI", "mapChatMessages FAILED seq=$seq", e)
        }
    }
}
