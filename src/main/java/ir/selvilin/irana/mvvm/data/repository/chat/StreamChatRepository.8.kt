package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.greenrobot.eventbus.EventBus

class StreamChatRepository(private val context: Context) {

    private val db = AppDatabase.getInstance(context)
    private val streamChatDao = db.streamChatDao()

    suspend fun markMessagesAsRead(messageIds: List<String>) {
        if (messageIds.isEmpty()) return
        val ids = messageIds.mapNotNull { it.toIntOrNull() }
        val firstEntity = ids.firstOrNull()?.let { streamChatDao.getMessageById(it) }
        val chatId = firstEntity?.chatId ?: ids.firstOrNull()?.let { db.getMChatDao().getChatMessageById(it)?.chatId }
        if (chatId?.let { ActiveChatTracker.isViewing(it) } == true) {
            SignalRManager.markMessagesAsReadImmediate(messageIds)
        } else {
            SignalRManager.markMessagesAsRead(messageIds)
        }
        streamChatDao.markMessagesAsRead(ids)
        if (chatId != null) {
            streamChatDao.resetUnreadMessageEntity(chatId)
            db.getMChatDao().resetUnreadMessageEntity(chatId)
            EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
        }
    }

    suspend fun markChatFullyRead(chatId: Int) {
        val myId = db.getProfileDao().getProfile()?.appUserId ?: 0
        if (myId == 0) return
        val ids = streamChatDao.getReceivedServerMessageIds(chatId, myId, 200)
        if (ids.isNotEmpty()) {
            val mIds = ids.map { it.toString() }
            SignalRManager.markMessagesAsReadImmediate(mIds)
            streamChatDao.markMessagesAsRead(ids)
        }
        streamChatDao.resetUnreadMessageEntity(chatId)
        db.getMChatDao().resetUnreadMessageEntity(chatId)
        EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
    }

    suspend fun markMessagesAsReadImmediate(messageIds: List<String>) {
        if (messageIds.isEmpty()) return
        SignalRManager.markMessagesAsReadImmediate(messageIds)
        val ids = messageIds.mapNotNull { it.toIntOrNull() }
        streamChatDao.markMessagesAsRead(ids)
        val chatId = ids.firstOrNull()?.let {
            streamChatDao.getMessageById(it)?.chatId
                ?: db.getMChatDao().getChatMessageById(it)?.chatId
        } ?: return
        streamChatDao.resetUnreadMessageEntity(chatId)
        db.getMChatDao().resetUnreadMessageEntity(chatId)
        EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
    }


    @Throws(IOException::class)
    private fun getFileFromUri(context: Context, uri: Uri, fileName: String): File {
        val file = File(context.cacheDir, fileName)
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        return file
    }

    private fun getFileSize(context: Context, uri: Uri): Long {
        var fileSize = 0L
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (sizeIndex != -1) {
                        fileSize = cursor.getLong(sizeIndex)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileSize
    }

}
