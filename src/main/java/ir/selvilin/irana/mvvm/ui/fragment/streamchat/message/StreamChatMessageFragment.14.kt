package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import ir.selvilin.irana.mvvm.util.createChatBackgroundGradient
import java.io.File
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class StreamChatMessageFragment : Fragment(),
    ChatMessageClickListener,
    SwipeActionsListener {

    private lateinit var buttonJoinGroup: View
    private lateinit var buttonRecordVoice: FloatingActionButton
    private lateinit var buttonSendMessage: FloatingActionButton
    private var chatId: Int = 0
    private lateinit var chatMessageAdapter: ChatMessageAdapter
    private lateinit var contextualHeader: View
    private lateinit var forwardInfoText: TextView
    private lateinit var forwardPreviewLayout: View
    private lateinit var includedToolbar: Toolbar
    private lateinit var pinnedBar: View
    private lateinit var pinnedRecycler: RecyclerView
    private var recordingTime: Long = 0L
    private var recordingTimer: Timer? = null
    private lateinit var replyPreviewLayout: View
    private lateinit var replyPreviewName: TextView
    private lateinit var rootView: View
    private lateinit var textViewRecordingTimer: TextView
    private lateinit var tvChatStatus: TextView
    private lateinit var tvMemberName: TextView
    private var currentHeaderTextColor: Int = Color.BLACK
    private val pinnedAdapter = PinnedMessageAdapter()
    private var chatType: Int = 0
    private val recordingTimerHandler = Handler(Looper.getMainLooper())
    private lateinit var chatName: String
    private var contextualHeaderBgColor: Int = 0
    private var contextualHeaderFgColor: Int = 0

//region Color Observer
    private fun setupColorObserver() {
        // This is bound to viewLifecycleOwner, so updates stop with the view. It needs every
        // lateinit view assigned before setupColorObserver runs.
        getMainViewModel().getToolbarColor().observe(viewLifecycleOwner) { retColor ->
            if (retColor == null) return@observe
            val chatActionBar = includedToolbar.findViewById<RelativeLayout>(R.id.chatActionBarCnt)
            val accentColor: Int
            val contrastColor: Int
            val transparentColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
            val primaryColor = ContextCompat.getColor(requireContext(), R.color.ethos_primary)
            val defaultContrast = ContextCompat.getColor(requireContext(), R.color.ethos_on_primary)
            // Android's transparent colour has zero RGB, so isColorDark would call it dark; it is
            // checked first so it falls back to the primary colour. Light colours take the same
            // fallback, and only dark colours are used directly, with white on top.
            if (retColor == transparentColor || !isColorDark(retColor)) {
                accentColor = primaryColor
                contrastColor = defaultContrast
            } else {
                accentColor = retColor
                contrastColor = Color.WHITE
            }
            // These are kept so applyContextualHeaderColors can recolour the header later without
            // a new emission. Before the first emission both are 0.
            currentHeaderTextColor = contrastColor
            contextualHeaderBgColor = accentColor
            contextualHeaderFgColor = contrastColor
            // The shared theme colours must be set before notifyThemeChanged so the adapter
            // redraws with the new values.
            ChatThemeColors.sentBubbleColor    = accentColor
            ChatThemeColors.accentColor        = accentColor
            ChatThemeColors.onAccentColor      = contrastColor
            chatMessageAdapter.notifyThemeChanged()
            rootView.background = createChatBackgroundGradient(accentColor)
            chatActionBar.setBackgroundColor(accentColor)
            buttonSendMessage.backgroundTintList = ColorStateList.valueOf(accentColor)
            buttonRecordVoice.backgroundTintList = ColorStateList.valueOf(accentColor)
            buttonSendMessage.imageTintList      = ColorStateList.valueOf(contrastColor)
            buttonRecordVoice.imageTintList      = ColorStateList.valueOf(contrastColor)
            buttonJoinGroup.backgroundTintList    = ColorStateList.valueOf(accentColor)
            // The field is typed as View, so text colour is applied only when it is actually a
            // TextView.
            if (buttonJoinGroup is TextView) {
                (buttonJoinGroup as TextView).setTextColor(contrastColor)
            }
            tvMemberName.setTextColor(contrastColor)
            tvChatStatus.setTextColor(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.ivMainDrawer).setColorFilter(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.ivVideoCall).setColorFilter(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.ivCall).setColorFilter(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.icGroupInfo).setColorFilter(contrastColor)
            // Accent colour with 0xCC alpha
            val pinnedBgColor = (accentColor and 0x00FFFFFF) or (0xCC shl 24)
            // Only the alpha byte changes: an accent of 0xFF3366AA becomes 0xCC3366AA. The forward
            // preview reuses this value.
            pinnedBar.setBackgroundColor(pinnedBgColor)
            val colorStateList = ColorStateList.valueOf(contrastColor)
            pinnedBar.findViewById<ImageButton>(R.id.button_pinned_close)?.imageTintList = colorStateList
            pinnedAdapter.setTextColor(contrastColor)
            pinnedAdapter.notifyDataSetChanged()
            // The dot is refreshed after the adapter redraws. The safe cast passes null if the
            // layout manager is not a LinearLayoutManager.
            updatePinnedActiveDot(pinnedRecycler.layoutManager as? LinearLayoutManager)
            forwardPreviewLayout.setBackgroundColor(pinnedBgColor)
            val fwdColorState = ColorStateList.valueOf(contrastColor)
            forwardInfoText.setTextColor(contrastColor)
            forwardPreviewLayout.findViewById<ImageButton>(R.id.button_forward_cancel)?.imageTintList = fwdColorState
            forwardPreviewLayout.findViewById<ImageButton>(R.id.button_forward_send)?.imageTintList = fwdColorState
            replyPreviewLayout.findViewById<View>(R.id.reply_color_bar)?.setBackgroundColor(accentColor)
            replyPreviewName.setTextColor(accentColor)
            rootView.findViewById<ImageButton>(R.id.button_play_recording)?.setColorFilter(accentColor)
            rootView.findViewById<ImageButton>(R.id.button_pause_recording)?.setColorFilter(accentColor)
            rootView.findViewById<FloatingActionButton>(R.id.button_send_recording)?.backgroundTintList = ColorStateList.valueOf(accentColor)
            rootView.findViewById<FloatingActionButton>(R.id.button_stop_recording_locked)?.backgroundTintList = ColorStateList.valueOf(accentColor)
            applyContextualHeaderColors()
        }
    }

    private fun applyContextualHeaderColors() {
        contextualHeader.setBackgroundColor(contextualHeaderBgColor)
        contextualHeader.findViewById<TextView>(R.id.text_selection_count)
            ?.setTextColor(contextualHeaderFgColor)
        val fgTint = ColorStateList.valueOf(contextualHeaderFgColor)
        contextualHeader.findViewById<ImageButton>(R.id.button_close_selection)
            ?.imageTintList = fgTint
        contextualHeader.findViewById<ImageButton>(R.id.button_forward_selected)
            ?.imageTintList = fgTint
        contextualHeader.findViewById<ImageButton>(R.id.button_delete_selected)
            ?.imageTintList = fgTint
        contextualHeader.findViewById<ImageButton>(R.id.button_copy_selected)
            ?.imageTintList = fgTint
    }

    private fun isColorDark(color: Int): Boolean {
        // Weighted brightness from 0 to 1, inverted. Pure red (255,0,0) gives 1 - 0.299 = 0.701,
        // so it is dark. Grey (128,128,128) gives about 0.498, so it is light.
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return darkness >= 0.5
    }
//endregion

//region Recording Timer
    private fun startRecordingTimer() {
        // This cancels any running timer so only one ever ticks, and it restarts the count at
        // zero.
        stopRecordingTimer()
        recordingTime = 0
        recordingTimer = Timer()
        // The task runs on the Timer's own thread, and the label is only changed through the
        // main-looper handler. The first tick comes after one second, so the label shows 00:01.
        recordingTimer?.schedule(object : TimerTask() {
            override fun run() {
                recordingTime += 1000
                recordingTimerHandler.post {
                    val seconds = (recordingTime / 1000) % 60
                    // Minutes wrap at 60: 3 725 000 ms shows as 02:05.
                    val minutes = (recordingTime / (1000 * 60)) % 60
                    textViewRecordingTimer.text = String.format("%02d:%02d", minutes, seconds)
                }
            }
        }, 1000, 1000)
    }

    private fun stopRecordingTimer() {
        // A cancelled Timer cannot be scheduled again. Clearing it makes the next start build a
        // new one.
        recordingTimer?.cancel()
        recordingTimer = null
        textViewRecordingTimer.text = "00:00"
    }
//endregion

//region Audio Duration Helper
    private fun getAudioFileDuration(file: File): String {
        // Any failure to read the file yields "00:00". A missing or non-numeric duration counts as
        // 0 ms.
        return try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(file.absolutePath)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            var millis = durationStr?.toLongOrNull() ?: 0L
            retriever.release()

            // Here minutes are not capped. For example, 125 400 ms gives 2 minutes, leaving 5 400
            // ms, which is 5 seconds, so the result is "02:05".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
            millis -= TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        } catch (e: Exception) {
            "00:00"
        }
    }
//endregion

    private fun setupStickerResultListener() {}

    override fun onVoiceMessageClick(chatMessage: ChatMessageItem) {}

    companion object {

        // Messages waiting to be forwarded
        @JvmStatic
        var pendingForwardMessages: List<ChatMessageItem>? = null

        // ─── Factory Method ───────────────────────────────────────────────
        @JvmStatic
        fun newInstance(
            chatId: String,
            chatName: String,
            chatType: Int,
            avatarUrl: String?
        ) = StreamChatMessageFragment().apply {
            // avatarUrl may be null, and the Bundle stores the null under its key.
            arguments = Bundle().apply {
                putString("chat_id",   chatId)
                putString("chat_name", chatName)
                putInt("chat_type",    chatType)
                putString("avatar_url", avatarUrl)
            }
        }
    }
}
