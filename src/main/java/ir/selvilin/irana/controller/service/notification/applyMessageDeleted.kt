/*
 * Applies a pushed message deletion to local chat storage. It returns early when the app database
 * is not ready, and it logs any failure instead of rethrowing it.
 */
package ir.selvilin.irana.controller.service.notification

import android.util.Log
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository

/**
 * @remark
 * Applies a pushed messageDeleted event through the chat repository.
 */
suspend fun applyMessageDeleted(messageId: Int, chatId: Int) {
    val database = MApp.database ?: return
    try {
        // A chat id of zero or below is sent as a null hint, so onServerDeleteAcked gets no chat
        // hint for it.
        StreamChatRepository.getInstance(database).onServerDeleteAcked(
            serverMessageId = messageId,
            chatIdHint = chatId.takeIf { it > 0 },
        )
        Log.d("ChatNotif", "messageDeleted applied messageId=$messageId chatId=$chatId")
    } catch (e: Exception) {
        Log.e("ChatNotif", "messageDeleted apply failed messageId=$messageId", e)
    }
}
