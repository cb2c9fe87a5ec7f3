package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.data.signalr.StreamChatEvent
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioPlayerManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.PlayerState
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener,
    SwipeActionsListener {

    private var chatId: Int = -1

    private var chatType = ChatType.CHANNEL // Default to CHANNEL

    /**
     * This records which chat hasMarkedAllAsRead refers to.
     */
    private var lastMarkedChatId: Int = -1
    private var hasMarkedAllAsRead: Boolean = false

    private lateinit var messagesRecyclerView: RecyclerView
    private lateinit var includedToolbar: Toolbar
    private lateinit var progressBarSyncing: ProgressBar
    private lateinit var replyPreviewLayout: View
    private lateinit var replyPreviewName: TextView
    private lateinit var replyPreviewText: TextView
    private lateinit var replyPreviewClose: ImageView

    private lateinit var chatMessageAdapter: ChatMessageAdapter

    private var currentlyPlayingMessageId: String? = null

    private lateinit var typingUsers: MutableList<String>

    private fun setupObservers() {
        // Null settings are ignored, which leaves the toolbar icons unchanged.
        mainViewModel.baseProfileSettings.observe(viewLifecycleOwner) { settings ->
            if (settings != null) {
                val hideVideo =
                    includedToolbar.findViewById<ImageView>(R.id.ivVideoCall)
                val hideCall = includedToolbar.findViewById<ImageView>(R.id.ivCall)

                val groupInfoIcon: ImageView = includedToolbar.findViewById(R.id.icGroupInfo)

                viewLifecycleOwner.lifecycleScope.launch {
                    setupStreamChatSettingOptions(
                        this@StreamChatMessageFragment.viewLifecycleOwner.lifecycleScope,
                        hideVideo,
                        settings,
                        hideCall,
                        groupInfo = groupInfoIcon,
                        this@StreamChatMessageFragment,
                        isGroup = chatType == ChatType.CHANNEL
                    )
                }
            }
        }
        viewModel.chatMessages.observe(viewLifecycleOwner) { messages ->
            val adapterCountBefore = chatMessageAdapter.itemCount
            val itemGrew = messages.size > adapterCountBefore
            // Log only when the list size changed
            if (itemGrew || messages.size != adapterCountBefore) {
                Log.d(
                    "ChatUI",
                    "Fragment observe chatId=$chatId adapterWas=$adapterCountBefore now=${messages.size} " +
                        "last=${messages.lastOrNull()?.messageId}"
                )
            }

            // The anchor is read before submitList because the diff runs asynchronously and the
            // rows shift once it commits. Reading it in the callback would return the position
            // after the change.
            val (firstVisible, offset, wasAtBottom) = captureChatScrollAnchor()
            val progressMap = viewModel.mediaDownloadProgress.value.orEmpty()
            // Fresh emissions are merged with the current download progress. A row is copied only
            // when it has a cache key and its progress differs, so unchanged rows are passed
            // through as the same objects.
            val newMessages: List<ChatMessageItem> =
                if (progressMap.isEmpty()) {
                    messages
                } else {
                    messages.map { msg ->
                        val cacheKey = viewModel.downloadCacheKey(msg)
                        val progress = cacheKey?.let { progressMap[it] }
                        if (cacheKey != null && msg.downloadProgress != progress) {
                            msg.copy(downloadProgress = progress)
                        } else {
                            msg
                        }
                    }
                }
            chatMessageAdapter.submitList(newMessages) {
                // Posting waits for the layout pass that follows the commit, so that scrolling
                // targets rows that have already been laid out.
                messagesRecyclerView.post {
                    if (itemGrew || newMessages.size != adapterCountBefore) {
                        Log.d(
                            "ChatUI",
                            "submitList done adapter=${chatMessageAdapter.itemCount} wasAtBottom=$wasAtBottom grew=$itemGrew"
                        )
                    }
                    if (newMessages.isNotEmpty()) {
                        if (itemGrew && wasAtBottom) {
                            // Follow new messages when the list was already at the bottom
                            messagesRecyclerView.scrollToPosition(newMessages.size - 1)
                        } else if (itemGrew && !wasAtBottom) {
                            // Shifting by the number of added rows keeps the same row on screen
                            // when the new rows land above it. For example, going from 20 to 25
                            // rows with firstVisible 3 restores to position 8.
                            val delta = (newMessages.size - adapterCountBefore).coerceAtLeast(0)
                            restoreChatScrollAnchor(
                                firstVisible = firstVisible + delta,
                                offset = offset,
                                wasAtBottom = false,
                            )
                        }
                    }
                    // These run after any scroll so that the button and the read check see the
                    // final position.
                    updateScrollToBottomButton()
                    checkForVisibleMessagesAndMarkAsRead()
                }
            }

            // Mark all unread messages as read when chat is opened
            if (!hasMarkedAllAsRead && newMessages.isNotEmpty()) {
                val unreadMessages = newMessages.filter { 
                    !it.isSentByUser && it.status != MessageSendStatus.READ 
                }
                if (unreadMessages.isNotEmpty()) {
                    val messageIdsToMark = unreadMessages.mapNotNull { 
                        // The server id is preferred and the local message id is the fallback.
                        // Rows with neither are dropped by mapNotNull.
                        it.serverId?.toString() ?: it.messageId 
                    }
                    if (messageIdsToMark.isNotEmpty()) {
                        viewModel.markMessagesAsRead(messageIdsToMark)
                        hasMarkedAllAsRead = true
                        lastMarkedChatId = chatId
                        
                        // Clear notification for this chat
                        clearChatNotification(chatId)
                    }
                }
            } else if (lastMarkedChatId != chatId) {
                hasMarkedAllAsRead = false
                lastMarkedChatId = chatId
            }

            // Check for stuck messages once when chat loads.
            // Guard with hasCheckedForStuckMessages in the ViewModel so this never
            // fires again on later emissions.
            if (newMessages.isNotEmpty() && !viewModel.hasCheckedForStuckMessages) {
                viewModel.checkForStuckMessages(requireContext(), newMessages)
                viewModel.onStuckMessagesCheckCompleted()
            }
        }

        // Patch download progress into the rows already shown
        viewModel.mediaDownloadProgress.observe(viewLifecycleOwner) { map ->
            chatMessageAdapter.patchDownloadProgress(map, { msg ->
                viewModel.downloadCacheKey(msg)
            })
        }

        viewModel.replyingToMessage.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                replyPreviewName.text = message.replyQuoteName()
                replyPreviewText.text = message.replyQuoteText()
                replyPreviewLayout.visibility = View.VISIBLE
            } else {
                replyPreviewLayout.visibility = View.GONE
            }
        }

        // Setup forward message preview
        setupForwardPreview()

        // Setup pinned messages preview
        loadLatestPinnedMessage()

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            progressBarSyncing.visibility = if (isLoading) View.VISIBLE else View.GONE
            if (chatType == 1 && !isLoading) {
                applyPrivatePeerHeader(viewModel.otherUser.value)
                if (viewModel.otherUser.value == null) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        val peer = viewModel.loadOtherUserForPrivateChat()
                        // The suspend call can return after the fragment has been detached, and
                        // its views must not be touched then.
                        if (!isAdded) return@launch
                        applyPrivatePeerHeader(peer)
                    }
                }
            }
        }

        replyPreviewClose.setOnClickListener { viewModel.cancelReply() }

        // Listen for real-time chat events
        SignalRManager.chatEvent.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            Log.d("[SignalRTrace]", "StreamChatMessageFragment: chatEvent received: ${event::class.simpleName}")


            when (event) {
                is StreamChatEvent.MessageReceived -> {
                    // Events come from one shared stream for all chats, so anything for another
                    // chat is dropped here.
                    if (event.message.chatId != chatId) {
                        Log.d("[SignalRTrace]","StreamChatMessageFragment: ignoring MessageReceived for other chat eventChatId=${event.message.chatId} currentChatId=$chatId")
                        return@observe
                    }
                    Log.d("[SignalRTrace]","StreamChatMessageFragment: MessageReceived, forwarding to viewModel.handleIncomingMessage serverId=${event.message.serverId} chatId=${event.message.chatId}")
                    viewModel.handleIncomingMessage(event.message)
                }
                is StreamChatEvent.MessageSent -> {
                    viewModel.handleSentConfirmation(event.confirmation)
                }
                is StreamChatEvent.MessagesDelivered -> {
                    viewModel.updateMessagesStatusToDelivered(event.messageIds)
                }
                is StreamChatEvent.MessagesRead -> {
                    viewModel.updateMessagesStatusToRead(event.messageIds)
                }
                is StreamChatEvent.VoicePlayed -> {
                    // A peer listened to a voice message
                    viewModel.markVoiceListened(event.messageIds)
                }
                is StreamChatEvent.MessageDeleted -> {
                    viewModel.handleMessageDeleted(event.messageId)
                }
                is StreamChatEvent.MessageUpdated -> {
                    val info = event.updateInfo
                    if (info.chatId != chatId) {
                        Log.d("[SignalRTrace]","StreamChatMessageFragment: ignoring MessageUpdated for other chat eventChatId=${info.chatId} currentChatId=$chatId")
                        return@observe
                    }
                    // Update the message in the list
                    val currentList = chatMessageAdapter.currentList.toMutableList()
                    val messageIndex = currentList.indexOfFirst { 
                        // The event id may match either the server id or the local message id in
                        // its string form.
                        it.serverId == info.messageId || 
                        it.messageId == info.messageId.toString()
                    }
                    if (messageIndex != -1) {
                        val currentItem = currentList[messageIndex]
                        val contentChanged = info.content != null
                        // The reaction is replaced only when the event flags it as changed, so a
                        // changed reaction of null clears it.
                        val emojiReactionUpdated = if (info.emojiChanged) info.emojiReaction else currentItem.emojiReaction
                        val updatedItem = currentItem.copy(
                            content = info.content ?: currentItem.content,
                            emojiReaction = emojiReactionUpdated,
                            isEdited = contentChanged || info.isEdited || currentItem.isEdited,
                            editedAt = (if (contentChanged) info.editedAt else null) ?: currentItem.editedAt
                        )
                        currentList[messageIndex] = updatedItem
                        chatMessageAdapter.submitList(currentList)
                    }

                    // The edit may concern the pinned message, so the pinned preview is reloaded
                    // after every update in this chat.
                    loadLatestPinnedMessage()

                }
            }
        }

        AudioPlayerManager.playerStatus.observe(viewLifecycleOwner) { status ->
            val currentList = chatMessageAdapter.currentList
            val oldMessageId = currentlyPlayingMessageId
            // Only PLAYING and PAUSED keep a message marked as current. Any other state clears it.
            val newMessageId = if (status.state == PlayerState.PLAYING || status.state == PlayerState.PAUSED) status.messageId else null

            // The previously playing row is rebound so that it drops its playing state.
            // notifyItemChanged avoids resubmitting the whole list.
            if (oldMessageId != null && oldMessageId != newMessageId) {
                val oldIndex = currentList.indexOfFirst { it.messageId == oldMessageId }
                if (oldIndex != -1) {
                    chatMessageAdapter.notifyItemChanged(oldIndex)
                }
            }

            if (newMessageId != null) {
                val newIndex = currentList.indexOfFirst { it.messageId == newMessageId }
                if (newIndex != -1) {
                    chatMessageAdapter.notifyItemChanged(newIndex)
                }
            }
            currentlyPlayingMessageId = newMessageId
        }

        if (chatType == 1) {
            viewModel.otherUser.observe(viewLifecycleOwner) { otherUser ->
                applyPrivatePeerHeader(otherUser)
            }
        }

        // Observe when chat history is cleared
        SignalRManager.chatHistoryClearedEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { clearedChatIds ->
                if (clearedChatIds.any { it == chatId.toString() }) {
                    // If the chat we are currently viewing is cleared, leave it
                    parentFragmentManager.popBackStack()
                }
            }
        }

        // Listen for real-time typing status
        SignalRManager.typingStatusEvent.observe(viewLifecycleOwner) { typingStatus ->
            if (typingStatus.chatId == chatId) {
                // Only the first word of the name is shown.
                val formattedName = typingStatus.userName.split(" ").firstOrNull() ?: typingStatus.userName
                // The check keeps repeated typing events from listing the same name twice.
                if (!typingUsers.contains(formattedName)) {
                    typingUsers.add(formattedName)
                }
                updateTypingIndicator()

                // Each event schedules its own removal after 3.1 s. The scope is tied to the view,
                // so pending removals stop when the view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(3100)
                    typingUsers.remove(formattedName)
                    updateTypingIndicator()
                }
            }
        }
    }

}
