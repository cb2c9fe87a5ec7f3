package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.selvilin.irana.R
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.mvvm.data.repository.chat.ActiveChatTracker
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioPlayerManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.PlayerState
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import java.io.File
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StreamChatMessageFragment : Fragment(),
    ChatMessageClickListener,
    SwipeActionsListener
{

    private var chatId: Int = 0


    private lateinit var messagesRecyclerView: RecyclerView

    private var highlightRunnable: Runnable? = null



    private lateinit var chatMessageAdapter: ChatMessageAdapter


    private var recordedAudioFile: File? = null
    private var currentRecordingState = RecordingState.IDLE


    private fun setupReviewUIListeners() {

        val playButton = view?.findViewById<ImageButton>(R.id.button_play_recording)
        val pauseButton = view?.findViewById<ImageButton>(R.id.button_pause_recording)
        val deleteButton = view?.findViewById<ImageButton>(R.id.button_delete_recording)
        val sendButton = view?.findViewById<FloatingActionButton>(R.id.button_send_recording)
        val seekBar = view?.findViewById<SeekBar>(R.id.seekbar_recording_preview)
        val totalTimeText = view?.findViewById<TextView>(R.id.textview_recording_preview_time)


        // The shared player is stopped before the review controls are wired.
        AudioPlayerManager.stop()

        sendButton?.setOnClickListener {
            recordedAudioFile?.let { file ->
                // حالا دیگه امنه که چک کنی فایل وجود و خالی بودنش رو

                if (file.exists() && file.length() > 0) {
                    val audioUri = Uri.fromFile(file)
                    viewModel.sendVoiceMessage(requireContext(), audioUri)
                } else {
                    Toast.makeText(requireContext(), "خطا: فایل صوتی یافت نشد یا خالی است.", Toast.LENGTH_SHORT).show()
                }

                // The recording UI resets even when the file was missing or empty. This happens
                // only when a recorded file is set.
                updateRecordingUI(RecordingState.IDLE)
            }
        }

        deleteButton?.setOnClickListener {
            updateRecordingUI(RecordingState.IDLE)
        }

        playButton?.setOnClickListener {
            recordedAudioFile?.let { file ->
                // Use a unique ID for the review track to avoid conflicts
                AudioPlayerManager.play(Uri.fromFile(file).toString(), "review_audio")
                playButton.visibility = View.GONE
                pauseButton?.visibility = View.VISIBLE
            }
        }

        pauseButton?.setOnClickListener {
            AudioPlayerManager.pause()
            playButton?.visibility = View.VISIBLE
            pauseButton.visibility = View.GONE
        }

        // The "review_audio" id must match the one passed to play above, or this observer ignores
        // the preview's status.
        AudioPlayerManager.playerStatus.observe(viewLifecycleOwner) { status ->
            // فقط وقتی state در REVIEW هست و messageId مربوط به آن است، UI را تغییر بده
            if (currentRecordingState == RecordingState.REVIEW && status.messageId == "review_audio") {
                seekBar?.max = status.totalDuration
                seekBar?.progress = status.currentPosition
                totalTimeText?.text = formatMillisToTime(status.currentPosition)

                // When playback ends, the bar rewinds and the label shows the full length instead
                // of the position.
                if (status.state == PlayerState.STOPPED || status.state == PlayerState.IDLE) {
                    playButton?.visibility = View.VISIBLE
                    pauseButton?.visibility = View.GONE
                    seekBar?.progress = 0
                    totalTimeText?.text = formatMillisToTime(status.totalDuration)
                }
            }
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags update the label here. Position changes from playback are drawn by
                // the status observer.
                if (fromUser) {
                    totalTimeText?.text = formatMillisToTime(progress)
                }
            }
            // Playback pauses during a drag and jumps to the released position when it ends.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                AudioPlayerManager.pause()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progress?.let { (AudioPlayerManager::seekTo)(it) }
            }
        })
    }

    // Integer division truncates and minutes are not capped at 59. For example, 125,500 ms gives
    // 125 s and "02:05", and 3,600,000 ms gives "60:00".
    internal fun formatMillisToTime(milliseconds: Int): String {
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }


    private fun checkForVisibleMessagesAndMarkAsRead() {
        // A hard cast, so a layout manager that isn't a LinearLayoutManager throws here.
        val layoutManager = messagesRecyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        // -1 means no item is visible, so nothing is marked.
        if (firstVisiblePosition == -1) {
            return
        }

        val visibleUnreadMessageIds = mutableListOf<String>()

        for (i in firstVisiblePosition..lastVisiblePosition) {
            // getOrNull skips positions past the end of the adapter's current list.
            chatMessageAdapter.currentList.getOrNull(i)?.let { messageItem ->
                if (!messageItem.isSentByUser && messageItem.status != MessageSendStatus.READ) {
                    // Messages without a serverId cannot be marked and are skipped.
                    messageItem.serverId?.let { id ->
                    visibleUnreadMessageIds.add(id.toString())  }
                }
            }
        }

        if (visibleUnreadMessageIds.isNotEmpty()) {
            if (ActiveChatTracker.isViewing(chatId)) {
                viewModel.markMessagesAsReadImmediate(visibleUnreadMessageIds)
            } else {
                viewModel.markMessagesAsRead(visibleUnreadMessageIds)
            }
            // The notification is cleared only when at least one message was marked.
            clearChatNotification(chatId)
        }
    }


    override fun onRetryMessageClick(message: ChatMessageItem) {
        viewModel.retryFailedMessage(requireContext(), message)
    }

    override fun onCancelMessageClick(message: ChatMessageItem) {
        // The same key, localKey falling back to messageId, is used both to find the row and to
        // cancel the upload.
        val key = message.localKey ?: message.messageId
        Log.d("Dev_Cancel", "Fragment.onCancelMessageClick: localKey=$key msgId=${message.messageId}")

        // Only a message still in the current list can be cancelled
        val current = chatMessageAdapter.currentList.firstOrNull { (it.localKey ?: it.messageId) == key }
        if (current == null) {
            Log.d("Dev_Cancel", "Fragment.onCancelMessageClick: SKIP - message not in current list (probably already cancelled) localKey=$key")
            return
        }
        // Only pending or uploading messages are cancellable
        if (current.status != MessageSendStatus.PENDING && current.status != MessageSendStatus.UPLOADING) {
            Log.d("Dev_Cancel", "Fragment.onCancelMessageClick: SKIP - status=${current.status} not cancellable localKey=$key")
            return
        }

        viewModel.cancelUpload(requireContext(), key)
    }
    override fun onReplyLayoutClick(replyToMessageId: String) {
        // Numeric ids go to highlightAndScrollToMessage. Other ids are matched here against
        // messageId or the serverId's string form.
        val idToHighlight = replyToMessageId.toIntOrNull()
        if (idToHighlight != null) {
            highlightAndScrollToMessage(idToHighlight)
            return
        }

        val position = chatMessageAdapter.currentList.indexOfFirst {
            it.messageId == replyToMessageId || it.serverId?.toString() == replyToMessageId
        }
        if (position == -1) return

        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager

        // اسکرول
        messagesRecyclerView.post {
            val target = (messagesRecyclerView.height * 0.35f).toInt().coerceAtLeast(0)
            if (lm != null) {
                lm.scrollToPositionWithOffset(position, target)
            } else {
                // fallback اگر LM عوض شد
                messagesRecyclerView.scrollToPosition(position)
            }
        }

        // هایلایت
        chatMessageAdapter.highlightedId = replyToMessageId
        chatMessageAdapter.notifyItemChanged(position)
        // Any earlier pending clear is dropped first, so it cannot remove this new highlight
        // before its own 7000 ms have passed.
        highlightRunnable?.let { messagesRecyclerView.removeCallbacks(it) }
        // The clear reuses the position captured now, so if the list shifts within those 7 s, a
        // different row is the one rebound.
        highlightRunnable = Runnable {
            chatMessageAdapter.highlightedId = null
            chatMessageAdapter.notifyItemChanged(position)
            highlightRunnable = null
        }
        messagesRecyclerView.postDelayed(highlightRunnable!!, 7000)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadProgress(event: GenericEvent) {
        // The subscriber receives every GenericEvent and keeps only upload progress. MAIN delivery
        // lets it touch the adapter.
        if (event.message != "uploadProgress") return
        @Suppress("UNCHECKED_CAST")
        val map = event.dataModel as? Map<String, Any?> ?: return
        val localKey = map["localKey"] as? String ?: return
        val percentage = map["percentage"] ?: run {
            // No percentage: clear the upload progress
            chatMessageAdapter.patchUploadProgress(localKey, null)
            return
        }
        // Non-numeric percentages are ignored. Fractions truncate, so 42.7 becomes 42.
        val pct = (percentage as? Number)?.toInt() ?: return
        chatMessageAdapter.patchUploadProgress(localKey, pct)
    }

}
