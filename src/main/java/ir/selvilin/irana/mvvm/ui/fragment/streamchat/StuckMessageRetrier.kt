/*
 * Finds pending messages that have a local path but no file name, and asks the repository to retry
 * the upload for each one in list order.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.content.Context
import android.util.Log

import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus

internal class StuckMessageRetrier(
    private val messages: List<ChatMessageItem>,
    private val viewModel: StreamChatViewModel,
    private val context: Context,
) {
    suspend fun retry() {
        // An item counts as stuck only when all three conditions hold: a PENDING item with a
        // localPath and a null fileName qualifies, but the same item with a fileName set does not.
        val stuck = messages.filter {
            it.status == MessageSendStatus.PENDING &&
                    !it.localPath.isNullOrEmpty() &&
                    it.fileName.isNullOrEmpty()
        }
        if (stuck.isEmpty()) return
        Log.d("Dev_Cancel", "checkForStuckMessages: found ${stuck.size} stuck messages")
        stuck.forEach { item ->
            Log.d(
                "Dev_Cancel",
                "checkForStuckMessages: retrying localKey=${item.localKey} msgId=${item.messageId}"
            )
            viewModel.repository.retryUploadForMessage(context, item)
        }
    }
}
