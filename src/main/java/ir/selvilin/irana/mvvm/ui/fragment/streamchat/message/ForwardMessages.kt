package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.widget.Toast
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun StreamChatMessageFragment.forwardMessages(messages: List<ChatMessageItem>) {
    val sentMessages = mutableListOf<ChatMessageItem>()
    val profile = MApp.database?.profileDao?.getProfile()
    // With no stored profile, the forwarded copies are attributed to user id 0.
    val userId = profile?.appUserId ?: 0

    for (originalMsg in messages) {
        // Chat id, clock time and the source id together keep each copy's local id distinct within
        // one loop, even in the same millisecond.
        val tempId =
            "${chatId}_${System.currentTimeMillis()}_${originalMsg.messageId}"

        val sentItem = ChatMessageItem(
            messageId = tempId,
            chatId = chatId,
            messageType = originalMsg.messageType,
            content = originalMsg.content,
            timestamp = "هم اکنون",
            status = MessageSendStatus.PENDING,
            isMine = true,
            imageUrl = originalMsg.imageUrl,
            appUserId = userId,
            fileUrl = originalMsg.fileUrl,
            fileName = originalMsg.fileName,
            fileSize = originalMsg.fileSize,
            voiceUrl = originalMsg.voiceUrl,
            voiceDuration = originalMsg.voiceDuration,
            videoUrl = originalMsg.videoUrl,
            videoDuration = originalMsg.videoDuration,
        )

        // Negated epoch seconds, for example 1,700,000,000 s gives -1700000000. All copies made
        // within one second share this value.
        val tempMessageId = (System.currentTimeMillis() / 1000).toInt() * -1
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        val currentDate = dateFormat.format(Date())

        val mChatMessage = MChatMessage(
            id = tempMessageId,
            chatId = chatId,
            text = originalMsg.content,
            senderAppUserId = userId,
            enqueueDate = currentDate,
            messageType = originalMsg.messageType,
            localMessageId = tempId,
            status = "pending",
            fileName = originalMsg.fileName,
            fileSize = originalMsg.fileSize
        )

        // The local row is inserted before sending, so it already exists when the server answers.
        MApp.database?.streamChatDao()?.insertChatMessage(mChatMessage)
        SignalRManager.sendMessage(sentItem)

        sentMessages.add(sentItem)
    }

    withContext(Dispatchers.Main) {
        // A fresh list is submitted because ListAdapter ignores a resubmitted instance of its
        // current list.
        val currentList = chatMessageAdapter.currentList.toMutableList()
        currentList.addAll(sentMessages)
        chatMessageAdapter.submitList(currentList)

        // Falls back to the open chat's title when no forward target name is set.
        val targetName = if (forwardTargetChatName.isNotEmpty()) forwardTargetChatName else tvMemberName.text.toString()
        Toast.makeText(
            requireContext(),
            "$targetName: ${messages.size} پیام فوروارد شد",
            Toast.LENGTH_SHORT
        ).show()
    }
}
