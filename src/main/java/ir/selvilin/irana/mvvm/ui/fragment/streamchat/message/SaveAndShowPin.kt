/*
 * Stores a message's pin state in the local database, then refreshes the pinned bar on the main
 * thread. A toast appears only when a message was unpinned.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.widget.Toast
import ir.selvilin.irana.controller.MApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * ذخیره/حذف پین در local DB
 */
suspend fun StreamChatMessageFragment.saveAndShowPin(messageId: Int?, isPinned: Boolean) {
    // A null id skips the database write, but the bar is still reloaded and the unpin toast can
    // still appear.
    messageId?.let { msgId ->
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        // Pinning stores the current time formatted in the default locale, and unpinning stores
        // null. pinnedBy is always passed as null.
        val pinnedAtStr = if (isPinned) dateFormat.format(Date()) else null

        MApp.database?.streamChatDao()?.updateMessagePinStatus(
            messageId = msgId,
            isPinned = isPinned,
            pinnedAt = pinnedAtStr,
            pinnedBy = null
        )
    }

    withContext(Dispatchers.Main) {
        // رفرش نوار پین‌شده
        loadLatestPinnedMessage()

        if(!isPinned)
            Toast.makeText(requireContext(), "پیام از پین خارج شد", Toast.LENGTH_SHORT).show()
    }
}
