/*
 * Clears a message's pin in the local stream-chat store, then reloads the latest pinned message
 * and shows a toast.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.widget.Toast
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StreamChatMessageFragment.unpinMessage(msg: MChatMessage) {
    val dao = MApp.database?.streamChatDao()
    // When the database is unavailable, the update is skipped, but the reload and toast below
    // still run.
    dao?.updateMessagePinStatus(msg.id, isPinned = false, pinnedBy = null, pinnedAt = null)
    // The reload and toast run on the main dispatcher, after the store update has finished.
    withContext(Dispatchers.Main) {
        loadLatestPinnedMessage()
        Toast.makeText(requireContext(), "پیام از پین خارج شد", Toast.LENGTH_SHORT).show()
    }
}
