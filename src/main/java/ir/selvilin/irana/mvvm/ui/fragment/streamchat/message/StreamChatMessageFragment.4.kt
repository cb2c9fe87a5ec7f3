package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioRecorderManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener, SwipeActionsListener {

    private lateinit var includedToolbar: Toolbar
    private lateinit var editTextMessageInput: EditText
    private lateinit var buttonAttachFile: View
    private lateinit var buttonCamera: View
    private lateinit var buttonSendMessage: FloatingActionButton
    private lateinit var buttonRecordVoice: FloatingActionButton
    private lateinit var buttonEmoji: ImageButton
    private lateinit var stopVoiceRecording: View

    private var isEmojiStickerPanelOpen = false
    private var editingMessageId: String? = null
    private var editingServerId: Int? = null
    private var recordedAudioFile: File? = null
    private var currentRecordingState = RecordingState.IDLE

    private fun setupClickListeners() {
        // تایپ — نشانگر تایپینگ محدود می‌شود
        editTextMessageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) {
                    buttonRecordVoice.visibility = View.GONE
                    buttonSendMessage.visibility = View.VISIBLE

                    // Running fades are cancelled and alpha reset before visibility changes, so a
                    // finishing animation cannot leave these buttons faded when they are next
                    // shown.
                    buttonAttachFile.animate().cancel()
                    buttonCamera.animate().cancel()
                    buttonAttachFile.alpha = 1f
                    buttonCamera.alpha = 1f
                    buttonAttachFile.visibility = View.GONE
                    buttonCamera.visibility = View.GONE
                } else {
                    buttonRecordVoice.visibility = View.VISIBLE
                    buttonSendMessage.visibility = View.GONE

                    buttonAttachFile.animate().cancel()
                    buttonCamera.animate().cancel()
                    buttonAttachFile.alpha = 1f
                    buttonCamera.alpha = 1f
                    buttonAttachFile.visibility = View.VISIBLE
                    buttonCamera.visibility = View.VISIBLE
                }
                // Runs on every change, including clearing, so it can fire often;
                // sendTypingThrottled is meant to limit how often typing is actually sent.
                sendTypingThrottled()
            }
        })

        buttonSendMessage.setOnClickListener {
            // Input is trimmed, so whitespace-only text sends nothing.
            val textToSend = editTextMessageInput.text.toString().trim()
            if (textToSend.isEmpty()) return@setOnClickListener

            val messageId = editingMessageId
            val serverId = editingServerId

            // Edit mode needs both ids; if either is null the text is sent as a new message.
            if (messageId != null && serverId != null) {
                // حالت ویرایش
                optimisticEditMessage(messageId, textToSend)
                viewModel.editMessage(serverId, textToSend)
                cancelEdit()
            } else {
                // ارسال معمولی
                viewModel.sendMessage(textToSend)
                // Clearing fires afterTextChanged, which brings back the record, attach and camera
                // buttons and sends a typing signal.
                editTextMessageInput.text.clear()
            }
        }

        buttonAttachFile.setOnClickListener { showAttachmentMenu() }
        buttonCamera.setOnClickListener { openCustomCamera() }

        // --- ایموجی و استیکر ---
        buttonEmoji.setOnClickListener {
            if (isEmojiStickerPanelOpen) {
                hideEmojiStickerPanel(showKeyboard = true)
            } else {
                showEmojiStickerPanel()
            }
        }


        // وقتی روی EditText کلیک شد، پنل ایموجی را ببند و کیبورد را باز نگه دار
        editTextMessageInput.setOnClickListener {
            if (isEmojiStickerPanelOpen) {
                hideEmojiStickerPanel(showKeyboard = true)
            }
        }

        editTextMessageInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && isEmojiStickerPanelOpen) {
                hideEmojiStickerPanel(showKeyboard = true)
            }
        }

        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        childFragmentManager.setFragmentResultListener("emoji_inserted", viewLifecycleOwner) { _, bundle ->
            val emoji = bundle.getString("emoji")
            if (emoji != null) {
                // With no cursor, selectionStart is -1, so it is clamped to 0, and end never falls
                // below start. Example: selection 3..7 replaced by a 2-char emoji leaves the
                // cursor at 5.
                val start = editTextMessageInput.selectionStart.coerceAtLeast(0)
                val end = editTextMessageInput.selectionEnd.coerceAtLeast(start)
                val editable = editTextMessageInput.text
                editable?.replace(start, end, emoji)
                // emoji.length counts UTF-16 units, so a surrogate-pair emoji moves the cursor by
                // 2.
                editTextMessageInput.setSelection(start + emoji.length)
            }
        }

        childFragmentManager.setFragmentResultListener("sticker_selected", viewLifecycleOwner) { _, bundle ->
            val stickerFileName = bundle.getString("sticker_file_name")
            if (!stickerFileName.isNullOrEmpty()) {
                viewModel.sendStickerMessage(stickerFileName)
                // The panel closes without the keyboard only when a non-empty sticker name
                // arrives.
                hideEmojiStickerPanel(showKeyboard = false)
            }
        }

        buttonRecordVoice.setOnTouchListener { v, event ->
            handleRecordButtonTouch(v, event)
        }

        stopVoiceRecording.setOnClickListener {
            stopRecordingTimer()
            // The timer is stopped in every state, but the recorder is stopped only from LOCKED;
            // in any other state the tap changes nothing else.
            if (currentRecordingState == RecordingState.LOCKED) {
                val file = AudioRecorderManager.stopRecording()
                recordedAudioFile = file
                // A recording of 500 bytes or less, or a missing file, counts as too short: it is
                // deleted and the UI returns to IDLE instead of REVIEW.
                if (file != null && file.exists() && file.length() > 500L) {
                    updateRecordingUI(RecordingState.REVIEW)
                } else {
                    file?.delete()
                    updateRecordingUI(RecordingState.IDLE)
                    Toast.makeText(requireContext(), "ضبط بسیار کوتاه بود", Toast.LENGTH_SHORT).show()
                }
            }
        }

        includedToolbar.findViewById<ImageView>(R.id.ivVideoCall).setOnClickListener {
            startPrivateCall(isVoiceCall = false)
        }

        includedToolbar.findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            startPrivateCall(isVoiceCall = true)
        }

        includedToolbar.findViewById<ImageView>(R.id.ivMainDrawer).setOnClickListener { menuView ->
            showChatOptionsMenu(menuView)
        }
    }

    // وضعیت بی‌صدا و دانلود خودکار را در پس‌زمینه می‌خواند و منوی گزینه‌های چت را نشان می‌دهد
    private fun showChatOptionsMenu(anchor: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both states are read on IO before the menu is built. The labels and the toggles use
            // this snapshot, not the state at click time.
            val isMuted = withContext(Dispatchers.IO) { mutedState(requireContext()) }
            val autoDl = withContext(Dispatchers.IO) { autoDownloadState(requireContext()) }

            // These item ids must match the ids passed to menu.add below.
            fun handleChatMenuItem(muted: Boolean, autoDownload: Boolean, it: MenuItem): Boolean {
                return when (it.itemId) {
                    1 -> {
                        showClearHistoryDialog()
                        true
                    }
                    2 -> {
                        viewModel.setChatMuted(!muted)
                        // muted is the value before the toggle, so !muted means the chat is now
                        // muted.
                        Toast.makeText(requireContext(), if (!muted) "چت بی‌صدا شد" else "چت صدادار شد", Toast.LENGTH_SHORT).show()
                        true
                    }
                    3 -> {
                        viewModel.setChatAutoDownload(!autoDownload)
                        Toast.makeText(requireContext(), if (autoDownload) "دانلود خودکار غیرفعال شد" else "دانلود خودکار فعال شد", Toast.LENGTH_SHORT).show()
                        true
                    }
                    else -> false
                }
            }


            val popup = PopupMenu(requireContext(), anchor)
            popup.menu.add(0, 1, 0, "پاک کردن سابقه")
            popup.menu.add(0, 2, 1, if (isMuted) "باصدا کردن" else "بی‌صدا کردن")
            popup.menu.add(0, 3, 2, if (autoDl) "عدم دانلود خودکار" else "دانلود خودکار")

            popup.setOnMenuItemClickListener { item -> handleChatMenuItem(isMuted, autoDl, item) }
            popup.show()
        }
    }

}
