/*
 * Forwards chat messages into the current chat. For each source item it builds a pending outgoing
 * copy, stores a matching pending row in the local database and passes the copy to SignalRManager
 * to send. After all items are handled it switches to the main thread, appends the copies to the
 * message list and shows a toast with the target name and message count.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.widget.Toast
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Database and send calls run on the caller's dispatcher, and only the final UI block moves to
 * Main. Items are handled in input order, so a call that throws partway leaves the earlier copies
 * stored and sent but never added to the list.
 */
suspend fun StreamChatMessageFragment.forwardMessages(messages: List<ChatMessageItem>) {
    val sentMessages = mutableListOf<ChatMessageItem>()
    val profile = MApp.database?.getProfileDao()?.getProfile()
    // With no stored profile, or no database, the sender id falls back to 0.
    val userId = profile?.appUserId ?: 0

    for (originalMsg in messages) {
        // This key ties the visible item to its database row through localKey. For example, chat
        // 12, millis 1700000000123 and source id 55 give 12_1700000000123_55.
        val tempId =
            "${chatId}_${System.currentTimeMillis()}_${originalMsg.messageId}"

        // The copy keeps the source's type, text and media fields. It is marked as sent by this
        // user and pending, and it shows a fixed label instead of a real time.
        val sentItem = ChatMessageItem(
            messageId = tempId,
            localKey = tempId,
            chatId = chatId,
            messageType = originalMsg.messageType,
            content = originalMsg.content,
            time = "هم اکنون",
            status = MessageSendStatus.PENDING,
            isSentByUser = true,
            imageUrl = originalMsg.imageUrl,
            senderId = userId,
            fileUrl = originalMsg.fileUrl,
            fileName = originalMsg.fileName,
            fileSize = originalMsg.fileSize,
            voiceUrl = originalMsg.voiceUrl,
            voiceDuration = originalMsg.voiceDuration,
            videoUrl = originalMsg.videoUrl,
            videoDuration = originalMsg.videoDuration,
        )

        // Negated epoch seconds, for example 1,700,000,000 s gives -1700000000, moved down by the
        // copies already made, so every copy of one forward keeps its own row.
        val tempMessageId = (System.currentTimeMillis() / 1000).toInt() * -1 - sentMessages.size
        // Same form as every other local row, so the copy sorts by time with them.
        val currentDate = StreamChatRepository.nowServerLikeDate()

        val mChatMessage = MChatMessage(
            id = tempMessageId,
            chatId = chatId,
            content = originalMsg.content,
            senderId = userId,
            sendDate = currentDate,
            messageType = originalMsg.messageType,
            localKey = tempId,
            sendStatus = "pending",
            fileName = originalMsg.fileName,
            fileSize = originalMsg.fileSize
        )

        // If the database is null, the row is skipped without notice, but the message is still
        // sent.
        MApp.database?.streamChatDao()?.insertChatMessage(mChatMessage)
        SignalRManager.sendMessage(sentItem)

        sentMessages.add(sentItem)
    }

    withContext(Dispatchers.Main) {
        // A new list is built and submitted instead of changing the adapter's current list in
        // place. The copies are placed at its end.
        val currentList = chatMessageAdapter.currentList.toMutableList()
        currentList.addAll(sentMessages)
        chatMessageAdapter.submitList(currentList)

        // When no forward target name is set, the toast uses the name shown in the chat header.
        val targetName = if (forwardTargetChatName.isNotEmpty()) forwardTargetChatName else tvMemberName.text.toString()
        Toast.makeText(
            requireContext(),
            "$targetName: ${messages.size} پیام فوروارد شد",
            Toast.LENGTH_SHORT
        ).show()
    }
}
