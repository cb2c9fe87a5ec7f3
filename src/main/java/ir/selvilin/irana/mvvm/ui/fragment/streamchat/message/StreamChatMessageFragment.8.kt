package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file holds one part of the StreamChatMessageFragment class: the multi-select header,
// deleting, forwarding and copying selected messages, reactions, and the message action listener.
// Members used here, declared in other parts:
//   val viewModel: StreamChatViewModel
//   val mainViewModel: MainViewModel
//   private fun showDeleteConfirmationDialog(message: ChatMessageItem, count: Int) (count has a default value)
class StreamChatMessageFragment : Fragment(), ChatMessageClickListener,
    SwipeActionsListener {
    private lateinit var editTextMessageInput: EditText
    private lateinit var buttonSendMessage: FloatingActionButton
    internal lateinit var chatMessageAdapter: ChatMessageAdapter
    private lateinit var contextualHeader: View
    private lateinit var textSelectionCount: TextView
    /**
     * Null while not editing; set together with editingServerId in onEdit.
     */
    private var editingMessageId: String? = null
    private var editingServerId: Int? = null

    // Set of full identifiers for currently selected messages
    private val selectedMessageIds = mutableSetOf<String>()

    /**
     * Sets up the contextual header click listeners for the multi-select mode.
     */
    private fun initSelectionMode(view: View) {
        contextualHeader = view.findViewById(R.id.included_contextual_header)
        textSelectionCount = contextualHeader.findViewById(R.id.text_selection_count)

        // Close selection mode
        contextualHeader.findViewById<View>(R.id.button_close_selection).setOnClickListener {
            clearSelection()
        }

        // Delete selected messages
        contextualHeader.findViewById<View>(R.id.button_delete_selected).setOnClickListener {
            deleteSelectedMessages()
        }

        // Forward selected messages
        contextualHeader.findViewById<View>(R.id.button_forward_selected).setOnClickListener {
            forwardSelectedMessages()
        }

        // Copy selected message text (multiple messages joined with line breaks)
        contextualHeader.findViewById<View>(R.id.button_copy_selected).setOnClickListener {
            copySelectedMessages()
        }
    }

    /**
     * Toggles selection state for a single message.
     * Automatically shows/hides the contextual header based on up-to-date selection.
     */
    private fun toggleSelection(messageId: String) {
        if (selectedMessageIds.contains(messageId)) {
            selectedMessageIds.remove(messageId)
        } else {
            selectedMessageIds.add(messageId)
        }
        updateSelectionUI()
    }

    /**
     * Clears all selected messages and exits selection mode.
     */
    private fun clearSelection() {
        selectedMessageIds.clear()
        updateSelectionUI()
    }

    /**
     * Centralized helper to update header visibility, title count, and adapter.
     */
    private fun updateSelectionUI() {
        val count = selectedMessageIds.size

        // 1. Update Header Visibility and Title
        if (count > 0) {
            contextualHeader.visibility = View.VISIBLE
            // Draws the header above sibling views that share its parent, so it isn't hidden when
            // it reappears.
            contextualHeader.bringToFront()
            textSelectionCount.text = "$count انتخاب"
        } else {
            contextualHeader.visibility = View.GONE
        }

        // 2. Refresh adapter selection state
        chatMessageAdapter.setSelectedIds(selectedMessageIds.toSet())
        // Every row is rebound because any visible message may have gained or lost its selected
        // state. The adapter gets a snapshot copy, so later edits to the mutable set don't reach
        // it until the next update.
        chatMessageAdapter.notifyItemRangeChanged(0, chatMessageAdapter.itemCount)
    }

    /**
     * Initiates deletion of all currently selected messages.
     * Shows a single confirmation dialog.
     */
    private fun deleteSelectedMessages() {
        // Resolve all selected IDs to actual message items
        val messagesToDelete = selectedMessageIds.mapNotNull { id ->
            chatMessageAdapter.currentList.find { it.messageId == id }
        }

        // Ids whose message is no longer in the adapter are dropped. If none resolve, no dialog is
        // shown and the selection stays as it is.
        if (messagesToDelete.isEmpty()) return

        // Use the first selected message as the "primary" for the dialog
        val primary = messagesToDelete.first()
        // The selection set keeps insertion order, so the primary is the earliest selected message
        // that is still present.
        showDeleteConfirmationDialog(primary, messagesToDelete.size)
    }

    /**
     * Navigates to the contact picker so user can forward all selected messages.
     */
    private fun forwardSelectedMessages() {
        val messagesToForward = selectedMessageIds.mapNotNull { id ->
            chatMessageAdapter.currentList.find { it.messageId == id }
        }

        if (messagesToForward.isEmpty()) return

        // Navigate to the contact picker (reuse StreamChatFragment for contacts)
        navigateToForwardPicker(messagesToForward)
    }

    /**
     * Opens the contact list (StreamChatFragment) to pick a recipient for the given messages.
     */
    private fun navigateToForwardPicker(messages: List<ChatMessageItem>) {
        // Keep the messages waiting to be forwarded
        pendingForwardMessages = messages

        // The pending list is set before this check. If there is no MainActivity, the messages
        // stay pending and the selection is kept.
        val mainActivity = activity as? MainActivity ?: return

        // Register page in history
        MApp.dataParser.pageHistory!!.add(
            createTileForHistory("انتخاب مخاطب")
        )

        // Navigate to the contact list fragment
        mainActivity.mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            StreamChatFragment()
        )

        // Clear our selection
        clearSelection()
    }

    /**
     * Copies the text of all selected messages to the system clipboard and exits selection mode.
     * Messages without text (e.g. media-only) are silently skipped.
     * Multiple messages are joined with double line breaks.
     */
    private fun copySelectedMessages() {
        // Text keeps selection order. For example, selecting "a", a media-only item with empty
        // content, then "b" copies "a\n\nb".
        val textsToCopy = selectedMessageIds.mapNotNull { id ->
            val message = chatMessageAdapter.currentList.find { it.messageId == id }
            message?.content
        }.filter { it.isNotEmpty() }

        if (textsToCopy.isNotEmpty()) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val combinedText = textsToCopy.joinToString("\n\n")
            clipboard.setPrimaryClip(ClipData.newPlainText("متن پیام", combinedText))
            Toast.makeText(requireContext(), "متن کپی شد", Toast.LENGTH_SHORT).show()
        }

        // The selection is cleared even when nothing was copied.
        clearSelection()
    }

    // ═══════════════════════════════════════════════════════════════════
    //  ChatMessageClickListener implementation
    //  – onMessageClicked: show action popup unless already in selection mode
    //  – onReactionClicked: same as click – show popup
    //  – onReactionPillClicked: sends the tapped reaction
    // ═══════════════════════════════════════════════════════════════════

    override fun onMessageClicked(message: ChatMessageItem) {
        // While anything is selected, taps toggle selection instead of opening the popup.
        // Deselecting the last message leaves selection mode.
        if (selectedMessageIds.isNotEmpty()) {
            // Already in multi-select mode → TAP toggles selection
            toggleSelection(message.messageId)
        } else {
            // Not selecting → show the action popup
            val userId = mainViewModel.baseProfile.value?.appUserId
            MessageActionPopup.newInstance(message, userId, createActionListener(message))
                .show(parentFragmentManager, "MessageActionPopup")
        }
    }

    override fun onReactionClicked(message: ChatMessageItem) {
        if (selectedMessageIds.isNotEmpty()) {
            toggleSelection(message.messageId)
            return
        }
        // Show action popup
        val userId = mainViewModel.baseProfile.value?.appUserId
        MessageActionPopup.newInstance(message, userId, createActionListener(message))
            .show(parentFragmentManager, "MessageActionPopup")
    }

    /**
     * Pill taps send the reaction directly, even while in selection mode.
     */
    override fun onReactionPillClicked(message: ChatMessageItem, emoji: String) {
        sendReactionTo(message, emoji)
    }

    /**
     * Sends a reaction to the server for the given message.
     * Only works when [message.serverMessageId] is available.
     */
    private fun sendReactionTo(message: ChatMessageItem, emoji: String) {
        // Reactions need a server id, so messages that have not reached the server are refused
        // with a toast.
        val serverId = message.serverMessageId
        if (serverId == null) {
            Toast.makeText(requireContext(), "پیام هنوز ارسال نشده است", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.sendReaction(serverId, emoji)
    }

    // ═══════════════════════════════════════════════════════════════════
    //  Helpers
    // ═══════════════════════════════════════════════════════════════════

    private fun createActionListener(message: ChatMessageItem): MessageActionPopup.ActionClickListener {
        return object : MessageActionPopup.ActionClickListener {
            override fun onReactionClick(msg: ChatMessageItem, emoji: String) {
                sendReactionTo(msg, emoji)
            }

            override fun onCopy(msg: ChatMessageItem) {
                // Whitespace-only text is not copied from the popup, while the multi-select copy
                // skips only empty text.
                if (msg.content.isNotBlank()) {
                    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("متن پیام", msg.content))
                    Toast.makeText(requireContext(), "متن کپی شد", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onReactionsDetail(msg: ChatMessageItem) {
                val userId = mainViewModel.baseProfile.value?.appUserId
                // The detail sheet opens only when parsing yields at least one reaction group.
                val parsedReactions = ReactionParser.parse(msg.emojiReaction, userId)
                if (parsedReactions.groups.isNotEmpty()) {
                    ReactionDetailSheet.newInstance(msg.emojiReaction, userId, msg.chatId)
                        .show(parentFragmentManager, "ReactionDetailSheet")
                }
            }

            override fun onForward(msg: ChatMessageItem) {
                // Navigate to contact picker
                navigateToForwardPicker(listOf(msg))
            }

            /**
             * Reply state lives in the view model; only the input focus is handled here.
             */
            override fun onReply(msg: ChatMessageItem) {
                viewModel.startReply(msg)
                // Auto-focus the input field
                editTextMessageInput.requestFocus()
            }

            override fun onEdit(msg: ChatMessageItem) {
                val serverId = msg.serverMessageId
                if (serverId == null) {
                    Toast.makeText(requireContext(), "پیام هنوز ارسال نشده است", Toast.LENGTH_SHORT).show()
                    return
                }
                // Enter edit mode – pre-fill input with the message text
                editingMessageId = msg.messageId
                editingServerId = serverId
                editTextMessageInput.setText(msg.content)
                // Puts the cursor at the end of the pre-filled text.
                editTextMessageInput.setSelection(msg.content.length)
                editTextMessageInput.requestFocus()
                // Change send button icon to a checkmark
                buttonSendMessage.setImageResource(R.drawable.ic_check_vector)
            }
            
            override fun onDelete(msg: ChatMessageItem) {
                // The shared confirmation dialog works from the selection set. Any earlier
                // multi-selection is replaced by just this message.
                selectedMessageIds.clear()
                selectedMessageIds.add(msg.messageId)
                showDeleteConfirmationDialog(msg)
            }

            override fun onPin(msg: ChatMessageItem) {
                val serverId = msg.serverMessageId
                if (serverId == null) {
                    Toast.makeText(requireContext(), "پیام هنوز ارسال نشده است", Toast.LENGTH_SHORT).show()
                    return
                }
                // The new state flips the snapshot handed to the popup, not a fresh read from the
                // adapter.
                val newPinState = !msg.isPinned

                // ── Instant UI update: update the adapter immediately ────
                val currentList = chatMessageAdapter.currentList.toMutableList()
                val idx = currentList.indexOfFirst { it.messageId == msg.messageId }
                // The adapter and the server are changed only when the message is still in the
                // current list. The IO block below runs either way.
                if (idx != -1) {
                    // copy() builds a new item and submitList gets a new list, so the list diff
                    // sees a changed row.
                    currentList[idx] = currentList[idx].copy(isPinned = newPinState)
                    chatMessageAdapter.submitList(currentList)
                    // Fire off the server call exactly ONCE
                    if (newPinState) {
                        viewModel.pinMessage(serverId)
                    } else {
                        viewModel.unpinMessage(serverId)
                    }
                }

                // Database and preference updates for pinning run on IO; toasts go to Main
                lifecycleScope.launch(Dispatchers.IO) {
                    // The profile is read inside the IO block, so the null check below runs off
                    // the main thread.
                    val profile = MApp.dataParser.currentProfile
                    val chatId = profile?.profileId
                    val profileEmail = profile?.profileEmail?.toString()

                    // Without a profile, the database and preferences are left unchanged, even
                    // though the adapter row and server call may already have gone out.
                    if (chatId == null || profileEmail == null) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(requireContext(), "خطا در دریافت اطلاعات کاربر", Toast.LENGTH_SHORT).show()
                        }
                        return@launch
                    }

                    // ── Heavy operations on IO ───────────────────────────────────────
                    // Optimistically update the local database
                    MApp.db(false).MessageDao()
                        .setPinned(serverId, newPinState)

                    // ── Lightweight SharedPreferences ops now on IO too ──────────────
                    val key = StreamChatRepository.pinnedMessagesKey(profileEmail, chatId)
                    // The pin list is stored in MApp.publicPreferences under a key built from the
                    // profile email and id.
                    val prefs = MApp.publicPreferences
                    // Pinned ids are kept as a comma-separated string. For example, "12,40" plus
                    // pin 7 gives "12,40,7", and then unpin 40 gives "12,7". Blank or non-numeric
                    // entries are dropped on read.
                    val raw = prefs.getString(key, "") ?: ""
                    val currentIds = if (raw.isBlank()) mutableListOf<Int>() else {
                        raw.split(",").mapNotNull { it.trim().toIntOrNull() }.toMutableList()
                    }
                    if (newPinState) {
                        // The membership check keeps each id at most once, so remove() below
                        // clears it fully.
                        if (serverId !in currentIds) currentIds.add(serverId)
                    } else {
                        currentIds.remove(serverId)
                    }
                    // apply() writes to disk asynchronously; the in-memory value updates at once.
                    prefs.edit().putString(key, currentIds.joinToString(",")).apply()

                    // ── Toast on Main ────────────────────────────────────────────────
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            requireContext(),
                            if (newPinState) "پیام سنجاق شد" else "سنجاق پیام برداشته شد",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Kept in the companion so the list outlives this fragment instance while the contact picker
     * is shown. It is shared by all instances.
     */
    companion object {
        /**
         * Messages waiting to be forwarded.
         */
        private var pendingForwardMessages: List<ChatMessageItem>? = null
    }
}
