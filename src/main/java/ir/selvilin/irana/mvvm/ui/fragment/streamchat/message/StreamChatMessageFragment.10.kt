package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache
import ir.selvilin.irana.mvvm.data.signalr.DeletionScope
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener, SwipeActionsListener {
    private var pendingDeleteMessage: ChatMessageItem? = null
    private val selectedMessageIds = mutableSetOf<String>()
    private lateinit var forwardPreviewLayout: View
    private lateinit var forwardInfoText: TextView
    lateinit var chatMessageAdapter: ChatMessageAdapter
    private lateinit var tvMemberName: TextView
    private var forwardTargetChatName: String = ""

    companion object {
        /**
         * Held in the companion object, so it outlives this fragment instance and is shared by all
         * of them.
         */
        private var pendingForwardMessages: List<ChatMessageItem>? = null
    }

    /**
     * Returns the value as a server file key, or null when it is blank, a URL or a local path.
     * A JSON value yields its "fileName" field (null if that is blank).
     */
    private fun asServerKey(value: String?): String? {
        if (value.isNullOrBlank()) return null
        // A drive-letter path such as C:\ also counts as a local path.
        if (
            value.startsWith("http") || value.startsWith("content://") ||
            value.startsWith("file://") || value.startsWith("/") || value.contains(":\\")
        ) return null
        // JSONObject throws on text that is not JSON, so a plain key comes back unchanged. A JSON
        // object without "fileName" also returns the whole input.
        return runCatching {
            JSONObject(value).optString("fileName", value).takeIf { it.isNotBlank() }
        }.getOrElse { value }
    }

    /**
     * Tries fileName first, then content, then fileUrl. The first usable key wins.
     */
    private fun resolveChatFileServerKey(item: ChatMessageItem): String? {
        asServerKey(item.fileName)?.let { return it }

        asServerKey(item.content)?.let { return it }

        val url = item.fileUrl ?: return null
        val server = ApiService.getFile()
        // A URL under the file server base becomes the part after that base, e.g. base + "a/b.jpg"
        // gives "a/b.jpg". Other http URLs give only the last segment. Non-http values give null.
        return when {
            !url.startsWith("http") -> null
            url.startsWith(server) -> url.removePrefix(server)
            else -> url.substringAfterLast('/')
        }
    }

    /**
     * Local copies are preferred. The cache is consulted only when none of the three paths is
     * usable.
     */
    private suspend fun resolveOpenableChatFile(item: ChatMessageItem): String? {
        usableFilePath(item.downloadedFilePath)?.let { return it }
        usableFilePath(item.localPath)?.let { return it }
        usableFilePath(item.fileUrl)?.let { return it }

        val serverKey = resolveChatFileServerKey(item) ?: return null
        return withContext(Dispatchers.IO) {
            ChatMediaCache.getInstance(requireContext()).resolve(serverKey)
        }
    }

    private fun showDeleteConfirmationDialog(message: ChatMessageItem, count: Int = 1) {
        val isBatch = count > 1
        pendingDeleteMessage = message

        // A single delete with nothing selected puts the tapped message in the selection, so
        // executeDelete finds it there.
        if (selectedMessageIds.isEmpty()) {
            selectedMessageIds.add(message.messageId)
        }

        val dialogBuilder = AlertDialog.Builder(requireContext())
            .setTitle(if (isBatch) "حذف $count پیام" else "حذف پیام")
            .setMessage(if (isBatch) "آیا از حذف $count پیام مطمئن هستید؟" else "آیا از حذف این پیام مطمئن هستید؟")
            .setNeutralButton("انصراف", null)
            .setNegativeButton("حذف برای من") { _, _ ->
                executeDelete(DeletionScope.FOR_SELF)
            }

        val selectedMessages = selectedMessageIds.mapNotNull { id ->
            chatMessageAdapter.currentList.find { it.messageId == id }
        }
        // If no selected id is still in the list, the tapped message alone decides.
        val messagesToCheck = selectedMessages.ifEmpty { listOf(message) }
        // "Delete for everyone" only when every message is the user's own and known to the server
        val canDeleteForAll = messagesToCheck.all { msg ->
            msg.isSentByUser && (
                (msg.serverMessageId ?: 0) > 0 ||
                (msg.serverId ?: 0) > 0 ||
                (msg.messageId.toIntOrNull() ?: 0) > 0
            )
        }

        if (canDeleteForAll) {
            dialogBuilder.setPositiveButton("حذف برای همه") { _, _ ->
                executeDelete(DeletionScope.FOR_ALL)
            }
        }

        dialogBuilder.show()
    }

    private fun executeDelete(scope: DeletionScope) {
        // Iterates over a copy of the selection. When the selection is empty, it falls back to the
        // message the dialog was opened for.
        val idsToDelete = selectedMessageIds.toSet().ifEmpty {
            pendingDeleteMessage?.let { setOf(it.messageId) } ?: emptySet()
        }

        idsToDelete.forEach { messageId ->
            val msg = chatMessageAdapter.currentList.find { it.messageId == messageId }
            // Ids no longer in the list are skipped without a request.
            if (msg != null) {
                viewModel.deleteMessage(msg, scope)
                // The row is removed at once, without waiting for the server's reply.
                optimisticRemoveMessage(msg.messageId)
            }
        }
        clearSelection()
        pendingDeleteMessage = null
    }

    private fun optimisticRemoveMessage(messageId: String) {
        // currentList is read-only, so a new list is built and submitted.
        val currentList = chatMessageAdapter.currentList.toMutableList()
        currentList.removeAll { it.messageId == messageId }
        chatMessageAdapter.submitList(currentList)
    }

    private fun setupForwardPreview() {
        val pending = pendingForwardMessages
        if (pending.isNullOrEmpty()) {
            forwardPreviewLayout.visibility = View.GONE
            return
        }

        val count = pending.size
        val targetName = forwardTargetChatName.ifEmpty { tvMemberName.text.toString() }
        
        forwardInfoText.text = "فوروارد $count پیام به $targetName"
        forwardPreviewLayout.visibility = View.VISIBLE

        view?.findViewById<View>(R.id.button_forward_send)?.setOnClickListener {
            executeForwardMessages(pending)
            // Cleared after sending so the preview does not reappear.
            pendingForwardMessages = null
            forwardPreviewLayout.visibility = View.GONE
        }

        view?.findViewById<View>(R.id.button_forward_cancel)?.setOnClickListener {
            pendingForwardMessages = null
            forwardPreviewLayout.visibility = View.GONE
        }
    }

    private fun executeForwardMessages(messages: List<ChatMessageItem>) {
        lifecycleScope.launch(Dispatchers.IO) {
            messages.forEach { message ->
                coroutineScope {
                    val targetChatItemId = this@StreamChatMessageFragment.navArgs.chatItemId
                    val currentUserId = sessionManager.getCurrentUserData().userId
                    
                    // Each forward gets a fresh id and timestamp and no reactions.
                    val forwardedMessage = ChatMessageItem(
                        messageId = UUID.randomUUID().toString(),
                        chatItemId = targetChatItemId,
                        senderId = currentUserId,
                        receiverId = "avatar_chat",
                        content = message.content,
                        timestamp = Instant.now(),
                        isSentByUser = true,
                        messageType = message.messageType,
                        fileUrl = message.fileUrl,
                        fileName = message.fileName,
                        fileMimeType = message.fileMimeType,
                        reactions = emptyList()
                    )
                    viewModel.sendMessage(forwardedMessage)
                }
            }
        }
    }

    /**
     * Returns -1 when no message matches either id.
     */
    private fun findMessageIndexByServerId(serverId: Int): Int {
        val serverIdStr = serverId.toString()
        return chatMessageAdapter.currentList.indexOfFirst { message ->
            (message.serverMessageId != null && message.serverMessageId == serverId) || 
            (message.messageId == serverIdStr)
        }
    }

}
