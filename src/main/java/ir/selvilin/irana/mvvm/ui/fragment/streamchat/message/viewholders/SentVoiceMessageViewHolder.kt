/*
 * Binds one sent voice message row in a chat list and lets it drive a player that all rows share.
 * At construction each holder passes its MusicPlayRel listener to the global MusicPlay. The
 * listener's callbacks only change this row's views when its message id equals the companion's
 * currentPlayingMessageId, which every holder reads and writes. bind resets and redraws the send
 * status, reply block and reactions, restores progress and buttons if this message is the one
 * loaded in the player, and wires the play, pause, seek, speed and retry controls. The companion
 * also keeps each message's last position, so switching between messages resumes where each one
 * stopped.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.utils.MusicPlay.Companion.playerInstance
import ir.selvilin.irana.controller.utils.MusicPlay.Companion.removeListener
import ir.selvilin.irana.controller.utils.MusicPlay.MusicPlayRel
import ir.selvilin.irana.databinding.RowChatVoiceSendBinding
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatThemeColors
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder

/**
 * ViewHolder پیام صوتی ارسالی
 */
class SentVoiceMessageViewHolder(
    private val binding: RowChatVoiceSendBinding,
    private val clickListener: ChatMessageClickListener,
) : MessageViewHolder(binding.root) {

    /**
     * Set by bind and read lazily by the listener and the helpers, so a recycled holder always
     * follows the item it shows now.
     */
    private var currentItem: ChatMessageItem? = null
    /**
     * Toggled by tapping the time label; true shows only the time left, false shows "position /
     * duration".
     */
    private var showRemaining = false
    /**
     * Captured when a seek bar drag starts and read when it ends, so playback resumes only if it
     * was running before the drag.
     */
    private var wasPlayingBeforeSeek = false
    /**
     * The popup lists these in this order, and the tapped row's index maps straight back into this
     * list.
     */
    private val playbackSpeeds = listOf(1.0f, 1.25f, 1.5f, 2.0f, 0.5f)
    
    private val musicListener = object : MusicPlayRel {
        // True when this holder's message is the one being played
        private fun isActive(): Boolean = currentItem?.messageId == currentPlayingMessageId

        // Progress is written to the seek bar as is, and bind uses the same 0–100 percent scale;
        // the post runs the update on the UI thread.
        override fun updateProgress(progress: Int) {
            if (!isActive()) return
            
            binding.root.post {
                binding.audioSeekBarSend.progress = progress
                updateTimeDisplay()
            }
        }
        
        override fun soundPlay() {
            binding.root.post {
                // The check happens inside the posted block and has no early return, so every
                // holder reacts to a play event: rows whose message is not the active one fall
                // back to idle, hiding a pause button they may still show.
                if (isActive()) {
                    binding.pbLoadingMusicSend.visibility = View.GONE
                    binding.btnVoicePlaySend.visibility = View.GONE
                    binding.btnVoicePauseSend.visibility = View.VISIBLE
                    binding.llVoiceControlsSend?.visibility = View.VISIBLE
                } else {
                    // Progress is kept so a row that was switched away from still shows where it
                    // stopped.
                    showIdleUi(resetProgress = false)
                }
            }
        }
        
        override fun soundPause() {
            if (!isActive()) return
            
            binding.root.post {
                binding.btnVoicePlaySend.visibility = View.VISIBLE
                binding.btnVoicePauseSend.visibility = View.GONE
            }
        }
        
        // No isActive check, so every row returns to idle on stop, keeping its seek bar position.
        override fun soundStop() {
            binding.root.post {
                showIdleUi(resetProgress = false)
            }
        }

        override fun soundEnd() {
            if (!isActive()) return
            // Dropping the saved position before the UI update means the next play of this message
            // starts from 0 instead of the end.
            clearPlaybackPosition(currentItem?.messageId)
            binding.root.post {
                showIdleUi(resetProgress = true)
            }
        }
        
        override fun soundLoading() {
            if (!isActive()) return
            
            binding.root.post {
                binding.pbLoadingMusicSend.visibility = View.VISIBLE
            }
        }
        
        override fun soundLoadingDone() {
            if (!isActive()) return
            
            binding.root.post {
                binding.pbLoadingMusicSend.visibility = View.GONE
            }
        }
        
        // Both duration callbacks are ignored; time text is computed from the player directly in
        // updateTimeDisplayFromPlayer.
        override fun getDuration(dur: Long?) {}
        override fun getCurrentDuration(dur: Long?) {}

        // With resetProgress the row also goes back to its static duration label and elapsed-time
        // mode, as after a track finishes.
        private fun showIdleUi(resetProgress: Boolean = true) {
            binding.pbLoadingMusicSend.visibility = View.GONE
            binding.btnVoicePlaySend.visibility = View.VISIBLE
            binding.btnVoicePauseSend.visibility = View.GONE
            binding.llVoiceControlsSend?.visibility = View.GONE
            if (resetProgress) {
                showRemaining = false
                binding.audioSeekBarSend.progress = 0
                binding.tvVoiceTime.text = currentItem?.voiceDuration ?: "00:00"
            }
        }
    }
    
    init {
        // اضافه کردن Listener به Global MusicPlay
        playerInstance(musicListener)
    }
    
    /**
     * Counterpart of the init step: detaches musicListener so its callbacks stop reaching this
     * holder's views.
     */
    fun cleanup() {
        removeListener(musicListener)
    }
    
    override fun bind(item: ChatMessageItem) {
        currentItem = item
        binding.tvVoiceTime.text = item.voiceDuration ?: "00:00"
        binding.textMessageTimeSend.text = item.time
        
        // Initialize play/pause button visibility based on voiceIsPlaying
        binding.btnVoicePlaySend.visibility = if (item.voiceIsPlaying) View.GONE else View.VISIBLE
        // These first come from the item's own flags; if this message is the one loaded in the
        // player, the block further down overwrites them from the live player state.
        binding.btnVoicePauseSend.visibility = if (item.voiceIsPlaying) View.VISIBLE else View.GONE
        
        // Initialize SeekBar progress and listened state
        binding.audioSeekBarSend.progress = item.voiceCurrentProgress
        // The thumb colour marks a listened message; see applyVoiceThumbTint.
        applyVoiceThumbTint(item.isVoiceListened)
        
        // Reset pending/failed states
        binding.pbPendingSend.visibility = View.GONE
        binding.ivMessageStatusTicksVoiceSend?.visibility = View.GONE
        binding.ivSendingFailed.visibility = View.GONE
        binding.btnReSend?.visibility = View.GONE
        binding.ivCancelUpload?.visibility = View.GONE
        binding.llFileSize?.visibility = View.GONE

        ReplyBlockBinder.bind(binding.root, item, clickListener)

        when (item.status) {
            MessageSendStatus.PENDING, MessageSendStatus.UPLOADING -> {
                binding.pbPendingSend?.visibility = View.VISIBLE
                binding.pbPendingSend?.playAnimation()
                binding.ivCancelUpload?.visibility = View.VISIBLE
                // The upload text is shown only when it ends in "%", e.g. "42%"; any other value
                // leaves the size row hidden.
                if (item.fileSize != null && item.fileSize!!.endsWith("%")) {
                    binding.tvFileSize?.text = item.fileSize
                    binding.llFileSize?.visibility = View.VISIBLE
                }
            }
            MessageSendStatus.SENT -> {
                // One tick in the default colour for sent, two for delivered, two in the read
                // colour for read.
                binding.ivMessageStatusTicksVoiceSend?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.baseline_done_24)
                    setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.message_status_tick_default_color
                        )
                    )
                }
            }
            MessageSendStatus.DELIVERED -> {
                binding.ivMessageStatusTicksVoiceSend?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.baseline_done_all_24)
                    setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.message_status_tick_default_color
                        )
                    )
                }
            }
            MessageSendStatus.READ -> {
                binding.ivMessageStatusTicksVoiceSend?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.baseline_done_all_24)
                    setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.message_status_tick_read_color
                        )
                    )
                }
            }
            // Both failure views also start a retry; see their click listeners at the end of bind.
            MessageSendStatus.FAILED -> {
                binding.ivSendingFailed.visibility = View.VISIBLE
                binding.btnReSend?.visibility = View.VISIBLE
            }
            else -> {
            }
        }

        val onAccent = ChatThemeColors.getOnAccentColor(binding.root.context)
        val sentBubble = ChatThemeColors.getSentBubbleColor(binding.root.context)

        binding.tvEmojiReactionVoiceSend?.let {
            EmojiReactionFormatter.setupView(
                it,
                item,
                clickListener,
                pillTextColor = onAccent,
                pillBackgroundColor = sentBubble
            )
        }
        
        // بررسی وضعیت: آیا این Message در حال پخش است؟
        val isCurrent = item.messageId == currentPlayingMessageId
        // Read once here to restore state when the row is rebound while its message is loaded.
        val player = playerInstance().getPlayer()
        
        // Check if currently playing using player state
        if (isCurrent && player != null) {
            // Message is the current one - restore UI state
            binding.llVoiceControlsSend?.visibility = View.VISIBLE
            
            // Update SeekBar progress based on current position (0-100%)
            val duration = player.duration
            if (duration > 0) {
                // The multiplication is done on Long before the division, e.g. 30_000 ms of
                // 120_000 ms gives 3_000_000 / 120_000 = 25; a duration that is zero or negative
                // gives 0.
                val progress = (player.currentPosition * 100 / duration).toInt()
                binding.audioSeekBarSend.progress = progress
            } else {
                binding.audioSeekBarSend.progress = 0
            }
            
            if (playerInstance().isPlaying()) {
                binding.btnVoicePlaySend.visibility = View.GONE
                binding.btnVoicePauseSend.visibility = View.VISIBLE
            } else {
                binding.btnVoicePlaySend.visibility = View.VISIBLE
                binding.btnVoicePauseSend.visibility = View.GONE
            }
            // Shows the live position and duration rather than the item's stored label.
            updateTimeDisplayFromPlayer(player)
        } else {
            binding.llVoiceControlsSend?.visibility = View.GONE
            // Rows that are not current show only the stored duration text.
            binding.tvVoiceTime.text = item.voiceDuration ?: "00:00"
        }
        
        // Play button
        binding.btnVoicePlaySend.setOnClickListener {
            // Check if message is still sending
            if (item.status == MessageSendStatus.PENDING || item.status == MessageSendStatus.UPLOADING) {
                // Messages still pending or uploading cannot be played yet; the toast says it is
                // sending.
                Toast.makeText(itemView.context, "در حال ارسال...", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Without a URL the tap does nothing.
            val voiceUrl = item.voiceUrl ?: return@setOnClickListener
            
            val oldMessageId = currentPlayingMessageId
            val player = playerInstance().getPlayer()
            
            // Check if same message is paused - just resume
            if (oldMessageId == item.messageId && player != null && !playerInstance().isPlaying()) {
                playerInstance().resume()
            } else {
                // Before switching messages, the outgoing one's position is stored so it can
                // resume later.
                if (oldMessageId != null && oldMessageId != item.messageId && player != null) {
                    savePlaybackPosition(oldMessageId, player.currentPosition)
                }
                // The shared id is set before play so the listener callbacks from this playback
                // pass isActive on this row.
                currentPlayingMessageId = item.messageId
                
                // Start playback from the saved position of this message
                val savedPosition = savedPlaybackPosition(item.messageId)
                // savedPlaybackPosition returns 0 when nothing is stored, so a new message starts
                // from the beginning.
                playerInstance().play(itemView.context, voiceUrl, seekPos = savedPosition)
            }
        }
        
        binding.btnVoicePlaySend.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, binding.btnVoicePlaySend)
            true
        }
        
        binding.btnVoicePauseSend.setOnClickListener {
            val player = playerInstance().getPlayer()
            if (player != null) {
                // The position is stored under the currently playing id, which the pause button
                // only reaches when that message is this row's.
                savePlaybackPosition(currentPlayingMessageId, player.currentPosition)
            }
            playerInstance().pause()
        }
        
        binding.tvPlaybackSpeedSend?.setOnClickListener { view ->
            val context = binding.root.context
            val listPopup = ListPopupWindow(context)
            listPopup.anchorView = view
            
            // Whole values lose the decimal: 1.0 becomes "1x", 2.0 becomes "2x", while 1.25 stays
            // "1.25x".
            val speedLabels = playbackSpeeds.map { "${if (it % 1f == 0f) it.toInt() else it}x" }
            val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, speedLabels)
            listPopup.setAdapter(adapter)
            
            // Width of 100 dp in pixels, e.g. 200 px at density 2.0.
            val popupWidth = (100 * context.resources.displayMetrics.density).toInt()
            listPopup.width = popupWidth
            
            listPopup.setOnItemClickListener { _, _, position, _ ->
                val speed = playbackSpeeds[position]
                binding.tvPlaybackSpeedSend?.text = "${speed}x"
                // The speed is set on the shared player, so it carries over to any message played
                // next; with no player nothing changes.
                playerInstance().getPlayer()?.setPlaybackParameters(
                    PlaybackParameters(speed)
                )
                listPopup.dismiss()
            }
            
            listPopup.show()
        }
        binding.tvVoiceTime.setOnClickListener {
            // The time label only toggles for the message loaded in the player; other rows keep
            // their static duration.
            if (item.messageId == currentPlayingMessageId) {
                showRemaining = !showRemaining
                updateTimeDisplay()
            }
        }
        
        // SeekBar change listener
        binding.audioSeekBarSend.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user on the active row refresh the text, which is always
                // computed from the player position.
                if (fromUser && item.messageId == currentPlayingMessageId) {
                    updateTimeDisplay()
                }
            }
            
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (item.messageId == currentPlayingMessageId) {
                    // Pausing while the thumb is held keeps playback from advancing during the
                    // drag.
                    wasPlayingBeforeSeek = playerInstance().isPlaying()
                    if (wasPlayingBeforeSeek) {
                        playerInstance().pause()
                    }
                }
            }
            
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (item.messageId == currentPlayingMessageId) {
                    val player = playerInstance().getPlayer()
                    val duration = player?.duration ?: 0L
                    if (duration > 0) {
                        val progress = seekBar.progress
                        // Percent back to milliseconds, e.g. progress 40 of 90_000 ms gives 36_000
                        // ms; Int times Long yields Long, so it cannot overflow Int.
                        val seekPosition = (progress * duration) / 100
                        
                        playerInstance().seekTo(seekPosition, itemView.context)
                    }
                    
                    // Resume playback if it was playing before
                    if (wasPlayingBeforeSeek) {
                        // Playback restarts through the player object directly rather than through
                        // MusicPlay.resume.
                        playerInstance().getPlayer()?.play()
                    }
                    // Cleared so a later drag on a paused track does not start playback.
                    wasPlayingBeforeSeek = false
                }
            }
        })
        
        // Seek buttons - 15 seconds
        binding.imvSeekBackwardSend?.setOnClickListener {
            if (item.messageId != currentPlayingMessageId) return@setOnClickListener
            val player = playerInstance().getPlayer() ?: return@setOnClickListener
            // Clamped at zero, e.g. at 9_000 ms a backward tap seeks to 0.
            val newPosition = (player.currentPosition - 15_000L).coerceAtLeast(0L)
            
            playerInstance().seekTo(newPosition, itemView.context)
        }
        
        binding.imvSeekForwardSend?.setOnClickListener {
            if (item.messageId != currentPlayingMessageId) return@setOnClickListener
            val player = playerInstance().getPlayer() ?: return@setOnClickListener
            // Clamped to the player's reported duration once it is known.
            val newPosition = (player.currentPosition + 15_000L).let {
                // E.g. at 110_000 ms of a 120_000 ms track, the forward tap seeks to 120_000; with
                // an unknown duration the raw value is used.
                if (player.duration > 0) it.coerceAtMost(player.duration) else it
            }
            
            playerInstance().seekTo(newPosition, itemView.context)
        }
        
        binding.btnReSend?.setOnClickListener { clickListener.onRetryMessageClick(item) }
        binding.ivSendingFailed.setOnClickListener { clickListener.onRetryMessageClick(item) }
        // Cancel reads currentItem at tap time, while the other listeners use the item captured by
        // this bind.
        binding.ivCancelUpload?.setOnClickListener { currentItem?.let { clickListener.onCancelMessageClick(it) } }
        binding.root.setOnClickListener { clickListener.onMessageClicked(item) }
        itemView.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, itemView)
            true
        }
    }

    /**
     * Listened messages get the read-tick colour on the thumb; unlistened ones get white.
     */
    private fun applyVoiceThumbTint(listened: Boolean) {
        binding.audioSeekBarSend.thumbTintList = ColorStateList.valueOf(
            if (listened) {
                ContextCompat.getColor(itemView.context, R.color.message_status_tick_read_color)
            } else {
                ContextCompat.getColor(itemView.context, android.R.color.white)
            }
        )
    }
    
    private fun updateTimeDisplay() {
        val player = playerInstance().getPlayer()
        updateTimeDisplayFromPlayer(player)
    }
    
    /**
     * With no player, or a duration that is not yet positive, the item's stored duration label is
     * shown instead.
     */
    private fun updateTimeDisplayFromPlayer(player: Player?) {
        
        if (player == null) {
            binding.tvVoiceTime.text = currentItem?.voiceDuration ?: "00:00"
            return
        }
        
        // ✅ Use player.currentPosition and player.duration (accurate!)
        // NOT seekBar.progress (approximate!)
        val duration = player.duration
        if (duration <= 0) {
            binding.tvVoiceTime.text = currentItem?.voiceDuration ?: "00:00"
            return
        }
        
        val currentPosition = player.currentPosition
        
        // E.g. at 5_000 ms of 125_000 ms, remaining mode shows "02:00" and the default shows
        // "00:05 / 02:05".
        binding.tvVoiceTime.text = if (showRemaining) {
            val remaining = duration - currentPosition
            formatTime(remaining)
        } else {
            "${formatTime(currentPosition)} / ${formatTime(duration)}"
        }
    }
    
    /**
     * Truncates to whole seconds and shows hours only when non-zero: 65_000 ms gives "01:05",
     * 3_725_000 ms gives "1:02:05".
     */
    private fun formatTime(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds / 60) % 60
        val seconds = totalSeconds % 60
        
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }
    
    override fun applyThemeColors() {
        val context = itemView.context
        val sentBubble = ChatThemeColors.getSentBubbleColor(context)
        // 15 dp in pixels, e.g. 45 px at density 3.0.
        val cornerRadius = 15f * context.resources.displayMetrics.density
        val drawable = GradientDrawable().apply {
            setColor(sentBubble)
            // GradientDrawable takes an x,y radius pair per corner in the order top-left,
            // top-right, bottom-right, bottom-left.
            cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius,  // top-left
                0f, 0f,                      // top-right (sharp - tail side)
                cornerRadius, cornerRadius,  // bottom-right
                cornerRadius, cornerRadius   // bottom-left
            )
        }
        binding.chatMessageView.background = drawable
    }
    
    companion object {
        /**
         * One id shared by every holder, so at most one message counts as active at any time.
         */
        var currentPlayingMessageId: String? = null
        /**
         * Positions in milliseconds keyed by message id, held in the companion and shared by every
         * holder.
         */
        private val savedPositionsMs = mutableMapOf<String, Long>()

        fun savePlaybackPosition(messageId: String?, positionMs: Long) {
            // Null or empty ids and non-positive positions are ignored, so saving 0 leaves any
            // earlier entry in place.
            if (messageId.isNullOrEmpty() || positionMs <= 0L) return
            savedPositionsMs[messageId] = positionMs
        }

        /**
         * Returns 0 for a message with no stored position, which play treats as start from the
         * beginning.
         */
        fun savedPlaybackPosition(messageId: String): Long = savedPositionsMs[messageId] ?: 0L

        fun clearPlaybackPosition(messageId: String?) {
            // A null id is a no-op.
            messageId ?: return
            savedPositionsMs.remove(messageId)
        }
    }
    
}
