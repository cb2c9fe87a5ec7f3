/*
 * Binds a received voice-message row and lets it control one shared audio player. Which message
 * owns that player is global state: SentVoiceMessageViewHolder.currentPlayingMessageId holds the
 * id, and the same object stores saved positions per message id. Each row compares its own
 * messageId with that id before it changes the player or the UI. The holder registers
 * musicListener with MusicPlay when it is built, and cleanup removes it. bind sets up play, pause,
 * seek, speed and time-label controls for the current item, and seek progress is kept as a 0–100
 * percentage of the player's duration.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.content.res.ColorStateList
import android.view.View
import android.widget.ArrayAdapter
import android.widget.SeekBar
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.databinding.RowChatVoiceReceiveBinding
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReceivedVoiceMessageViewHolder(
    private val binding: RowChatVoiceReceiveBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    /**
     * Last item passed to bind; the listener callbacks read it because the listener lives as long
     * as the holder, across many binds.
     */
    private var currentItem: ChatMessageItem? = null
    /** false = elapsed / total time; true = remaining time */
    private var showRemaining = false
    /**
     * Set when a drag on the seek bar starts and cleared when it ends, so playback resumes only if
     * it was running before the drag.
     */
    private var wasPlayingBeforeSeek = false
    /**
     * Popup rows follow this order, and the clicked position indexes back into this list.
     */
    private val playbackSpeeds = listOf(1.0f, 1.25f, 1.5f, 2.0f, 0.5f)

    /**
     * The listener is tied to this holder, not to a message, so most callbacks first check
     * isActive before touching the row.
     */
    private val musicListener = object : MusicPlay.MusicPlayRel {
        private fun isActive(): Boolean = currentItem?.messageId == SentVoiceMessageViewHolder.currentPlayingMessageId
        // With resetProgress true it also returns to elapsed mode, zeroes the bar and shows the
        // item's static duration; with false the bar and label stay as they were.
        private fun showIdleUi(resetProgress: Boolean = true) {
            binding.pbLoadingMusicReceive.visibility = View.GONE
            binding.btnVoicePlayReceive.visibility = View.VISIBLE
            binding.btnVoicePauseReceive.visibility = View.GONE
            binding.llVoiceControlsReceive?.visibility = View.GONE
            if (resetProgress) {
                showRemaining = false
                binding.audioSeekBarReceive.progress = 0
                binding.tvVoiceTime.text = currentItem?.voiceDuration ?: "00:00"
            }
        }

        // Only the row whose message was playing resets fully and clears its saved position.
        override fun soundEnd() {
            if (!isActive()) return
            SentVoiceMessageViewHolder.clearPlaybackPosition(currentItem?.messageId)
            // View.post queues the UI change on the main thread, whatever thread the callback came
            // from.
            binding.root.post { showIdleUi(resetProgress = true) }
        }

        // Runs in every row without the isActive check, hiding the controls but keeping progress
        // and label.
        override fun soundStop() {
            binding.root.post { showIdleUi(resetProgress = false) }
        }

        // Rows that are not current are pushed back to idle, so a row still showing a pause button
        // loses it when another message starts.
        override fun soundPlay() {
            binding.root.post {
                if (isActive()) {
                    binding.pbLoadingMusicReceive.visibility = View.GONE
                    binding.btnVoicePlayReceive.visibility = View.GONE
                    binding.btnVoicePauseReceive.visibility = View.VISIBLE
                    binding.llVoiceControlsReceive?.visibility = View.VISIBLE
                } else showIdleUi(resetProgress = false)
            }
        }

        // Only the play and pause buttons swap; the controls row stays visible so the paused
        // message can still be seeked.
        override fun soundPause() {
            if (!isActive()) return
            binding.root.post {
                binding.btnVoicePlayReceive.visibility = View.VISIBLE
                binding.btnVoicePauseReceive.visibility = View.GONE
            }
        }

        override fun getDuration(dur: Long?) {
            // We handle duration in updateTimeDisplay via exoPlayer
        }

        override fun getCurrentDuration(dur: Long?) {
            // Not used - we use exoPlayer directly in updateTimeDisplay
        }

        // The incoming value is written straight to the seek bar, which this class treats as a
        // 0–100 scale.
        override fun updateProgress(progress: Int) {
            if (!isActive()) return
            binding.root.post {
                // Update seekbar progress (0-100)
                binding.audioSeekBarReceive.progress = progress
                // Refresh the time label
                updateTimeDisplay()
            }
        }

        override fun soundLoading() {
            if (!isActive()) return
            binding.root.post {
                binding.pbLoadingMusicReceive.visibility = View.VISIBLE
            }
        }

        override fun soundLoadingDone() {
            if (!isActive()) return
            binding.root.post {
                binding.pbLoadingMusicReceive.visibility = View.GONE
            }
        }
    }

    init {
        // Passes musicListener to MusicPlay so playback events reach this row.
        MusicPlay.playerInstance(musicListener)
    }

    fun cleanup() {
        MusicPlay.removeListener(musicListener)
    }

    /**
     * Fields are first filled from the item, then overwritten from the live player if this row is
     * the current message, so a row scrolled back into view shows the real position and button
     * state.
     */
    override fun bind(item: ChatMessageItem) {
        currentItem = item

        binding.tvVoiceTime.text = item.voiceDuration ?: "00:00"
        binding.textMessageTimeReceive.text = item.time
        binding.btnVoicePlayReceive.visibility = if (item.voiceIsPlaying) View.GONE else View.VISIBLE
        binding.btnVoicePauseReceive.visibility = if (item.voiceIsPlaying) View.VISIBLE else View.GONE

        binding.audioSeekBarReceive.progress = item.voiceCurrentProgress
        applyVoiceThumbTint(item.isVoiceListened)

        ReplyBlockBinder.bind(binding.root, item, clickListener)

        // Show sender name when present
        if (!item.senderName.isNullOrEmpty()) {
            binding.tvUserName.text = item.senderName
            binding.tvUserName.visibility = View.VISIBLE
        } else {
            binding.tvUserName.visibility = View.GONE
        }
        
        // Group chat: avatar + name
        if (item.isGroupChat) {
            binding.tvUserName.text = item.senderName
            binding.tvUserName.visibility = View.VISIBLE
            binding.imvMessageAvatar.visibility = View.VISIBLE
            // An empty avatar value uses the grey drawable directly; otherwise Glide shows the
            // same drawable while loading and on error.
            if (item.senderAvatarResource.isNullOrEmpty()) {
                binding.imvMessageAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
            } else {
                Glide.with(itemView.context).load(item.senderAvatarResource).placeholder(R.drawable.ic_avatar_filled_grey).error(R.drawable.ic_avatar_filled_grey).into(binding.imvMessageAvatar)
            }
        } else {
            binding.tvUserName.visibility = View.GONE
            binding.imvMessageAvatar.visibility = View.GONE
        }
        
        // Emoji reactions
        val ctx = binding.root.context
        val iconColor = ContextCompat.getColor(ctx, R.color.ethos_on_surface)
        val bgColor = ContextCompat.getColor(ctx, android.R.color.white)
        binding.tvEmojiReactionVoiceReceived?.let { tv ->
            EmojiReactionFormatter.setupView(tv, item, clickListener, pillTextColor = iconColor, pillBackgroundColor = bgColor)
        }

        // Restore UI state if binding this row to currently playing/paused audio (scroll back)
        val isCurrent = item.messageId == SentVoiceMessageViewHolder.currentPlayingMessageId
        val exPlayer = MusicPlay.playerInstance().getPlayer()
        if (isCurrent && exPlayer != null) {
            binding.llVoiceControlsReceive?.visibility = View.VISIBLE
            val dur = exPlayer.duration
            val cur = exPlayer.currentPosition
            // Multiplying before dividing keeps the percentage exact in Long math: cur 15000, dur
            // 60000 gives 1500000 / 60000 = 25.
            binding.audioSeekBarReceive.progress = if (dur > 0) (cur * 100 / dur).toInt() else 0
            if (MusicPlay.playerInstance().isPlaying()) {
                binding.btnVoicePlayReceive.visibility = View.GONE
                binding.btnVoicePauseReceive.visibility = View.VISIBLE
            } else {
                binding.btnVoicePlayReceive.visibility = View.VISIBLE
                binding.btnVoicePauseReceive.visibility = View.GONE
            }
            updateTimeDisplayFromPlayer(exPlayer)
        } else {
            binding.llVoiceControlsReceive?.visibility = View.GONE
            binding.tvVoiceTime.text = item.voiceDuration ?: "00:00"
        }

        // Three paths: resume the same paused message, or switch from another message after saving
        // its position, or start fresh.
        binding.btnVoicePlayReceive.setOnClickListener {
            val url = item.voiceUrl ?: return@setOnClickListener
            val playingId = SentVoiceMessageViewHolder.currentPlayingMessageId
            val player = MusicPlay.playerInstance().getPlayer()
            
            // Only when same file is in pause state → resume (do NOT set currentPlayingMessageId here)
            if (playingId == item.messageId && player != null && !MusicPlay.playerInstance().isPlaying()) {
                MusicPlay.playerInstance().resume()
                notifyVoicePlayedIfNeeded(item)
                return@setOnClickListener
            }
            
            // Save previous position/ID only when file changes
            if (playingId != null && playingId != item.messageId && player != null) {
                val pos = player.currentPosition
                SentVoiceMessageViewHolder.savePlaybackPosition(playingId, pos)
            }
            
            // Now we will start/play this file: set as current
            SentVoiceMessageViewHolder.currentPlayingMessageId = item.messageId
            
            // Load saved position
            val saved = SentVoiceMessageViewHolder.savedPlaybackPosition(item.messageId)
            
            // Start / switch to this file
            MusicPlay.playerInstance().play(itemView.context, url, saved)
            
            notifyVoicePlayedIfNeeded(item)
        }

        binding.btnVoicePauseReceive.setOnClickListener {
            val player = MusicPlay.playerInstance().getPlayer()
            // Pausing stores the position under the current id before pausing, so a later play
            // from this or another row can pick it up.
            if (player != null) SentVoiceMessageViewHolder.savePlaybackPosition(SentVoiceMessageViewHolder.currentPlayingMessageId, player.currentPosition)
            MusicPlay.playerInstance().pause()
        }
        
        binding.tvPlaybackSpeedReceive?.setOnClickListener {
            val context = binding.root.context
            val popupWindow = ListPopupWindow(context)
            popupWindow.anchorView = it
            val speedStrings = playbackSpeeds.map { speed ->
                val s = speed.toFloat()
                // 1.0f % 1 is 0, so it shows as "1x", while 1.25f shows as "1.25x".
                val decimal = if (s % 1 == 0f) "${s.toInt()}" else "$s"
                "${decimal}x"
            }
            val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, speedStrings)
            popupWindow.setAdapter(adapter)
            // 100 dp converted to pixels, for example 200 px at density 2.0.
            popupWindow.width = (100 * context.resources.displayMetrics.density).toInt()
            popupWindow.setOnItemClickListener { _, _, position, _ ->
                val selectedSpeed = playbackSpeeds[position]
                // The label after selection uses the raw float, so choosing 1.0 shows "1.0x" while
                // the list shows "1x".
                binding.tvPlaybackSpeedReceive?.text = "${selectedSpeed}x"
                // Speed is set on the shared player itself, not stored per row; with no player the
                // choice changes only the label.
                MusicPlay.playerInstance().getPlayer()?.playbackParameters = PlaybackParameters(selectedSpeed)
                popupWindow.dismiss()
            }
            popupWindow.show()
        }

        // Tapping the time toggles between elapsed / total and remaining time
        binding.tvVoiceTime.setOnClickListener {
            // Only the current row can toggle, because other rows have no live position to show.
            if (item.messageId == SentVoiceMessageViewHolder.currentPlayingMessageId) {
                showRemaining = !showRemaining
                updateTimeDisplay()
            }
        }

        binding.audioSeekBarReceive.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // The label is built from the player's position, not from the thumb, so while
                // paused for a drag it stays at the pre-drag time.
                if (fromUser && item.messageId == SentVoiceMessageViewHolder.currentPlayingMessageId) updateTimeDisplay()
            }
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                if (item.messageId == SentVoiceMessageViewHolder.currentPlayingMessageId) {
                    // Playback is paused for the length of the drag, and whether it was playing is
                    // kept so that onStopTrackingTouch can restart it.
                    wasPlayingBeforeSeek = MusicPlay.playerInstance().isPlaying()
                    if (wasPlayingBeforeSeek) MusicPlay.playerInstance().pause()
                }
            }
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                if (item.messageId == SentVoiceMessageViewHolder.currentPlayingMessageId) {
                    val duration = MusicPlay.playerInstance().getPlayer()?.duration ?: 0L
                    if (duration > 0) {
                        // Example: duration 90000 ms and progress 40 give 3600000 / 100 = 36000
                        // ms. With an unknown duration no seek happens, but playback still
                        // resumes.
                        val newPos = (duration * (seekBar?.progress ?: 0) / 100)
                        MusicPlay.playerInstance().seekTo(newPos, itemView.context)
                    }
                    if (wasPlayingBeforeSeek) MusicPlay.playerInstance().getPlayer()?.play()
                    wasPlayingBeforeSeek = false
                }
            }
        })

        binding.imvSeekBackwardReceive?.setOnClickListener {
            if (item.messageId != SentVoiceMessageViewHolder.currentPlayingMessageId) return@setOnClickListener
            val player = MusicPlay.playerInstance().getPlayer() ?: return@setOnClickListener
            // Jumps back 15 seconds, floored at 0: a position of 8000 ms goes to 0.
            val newPos = maxOf(0L, player.currentPosition - 15_000L)
            MusicPlay.playerInstance().seekTo(newPos, itemView.context)
        }
        binding.imvSeekForwardReceive?.setOnClickListener {
            if (item.messageId != SentVoiceMessageViewHolder.currentPlayingMessageId) return@setOnClickListener
            val player = MusicPlay.playerInstance().getPlayer() ?: return@setOnClickListener
            // Clamped at the duration once it is known, so a jump forward cannot pass the end.
            val newPos = if (player.duration > 0) minOf(player.duration, player.currentPosition + 15_000L)
            else player.currentPosition + 15_000L
            MusicPlay.playerInstance().seekTo(newPos, itemView.context)
        }

        binding.root.setOnClickListener { clickListener.onMessageClicked(item) }
        itemView.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, itemView)
            // Returning true consumes the long press, so a plain click does not also fire.
            true
        }
    }

    /**
     * Marks a voice message as listened once, locally and then on the server, for items not
     * already marked listened.
     */
    private fun notifyVoicePlayedIfNeeded(item: ChatMessageItem) {
        if (item.isVoiceListened) return
        // Uses serverId, else messageId parsed as an Int; a non-numeric messageId or a value of 0
        // or less skips marking.
        val serverI = item.serverId ?: item.messageId.toIntOrNull() ?: return
        if (serverI <= 0) return
        // Update the thumb tint immediately, before the database and server are updated
        applyVoiceThumbTint(true)
        // GlobalScope is not tied to the row, so the work finishes even if the row is recycled. If
        // the database update throws, the server call is skipped; server errors are ignored.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                MApp.database?.streamChatDao()?.markMessagesVoiceListened(listOf(serverI))
            } catch (_: Exception) {
                return@launch
            }
            try {
                SignalRManager.markVoicePlayed(serverI.toString())
            } catch (_: Exception) { }
        }
    }

    /**
     * Listened voices get the read-tick color on the seek thumb and unheard ones Grey_900.
     */
    private fun applyVoiceThumbTint(listened: Boolean) {
        binding.audioSeekBarReceive.thumbTintList = ColorStateList.valueOf(
            if (listened)
                ContextCompat.getColor(itemView.context, R.color.message_status_tick_read_color)
            else
                ContextCompat.getColor(itemView.context, R.color.Grey_900)
        )
    }

    /** Updates only the time label; if showRemaining, shows remaining time inside same label. */
    fun updateTimeDisplay() {
        val player = MusicPlay.playerInstance().getPlayer()
        updateTimeDisplayFromPlayer(player)
    }

    private fun updateTimeDisplayFromPlayer(player: Player?) {
        // ExoPlayer reports a non-positive duration until it is known, so the static duration from
        // the item is shown until then.
        if (player == null || player.duration <= 0) {
            binding.tvVoiceTime.text = currentItem?.voiceDuration ?: "00:00"
            return
        }
        val cur = player.currentPosition
        val dur = player.duration
        binding.tvVoiceTime.text = if (showRemaining) {
            // Example: dur 125000 and cur 20000 leave 105000 ms, shown as "01:45".
            formatTime(dur - cur)
        } else {
            "${formatTime(cur)} / ${formatTime(dur)}"
        }
    }

    /**
     * Truncates to whole seconds and adds the hour only when it is non-zero: 3725000 ms gives 1 h,
     * 2 min, 5 s, shown as "1:02:05", and 65000 ms gives "01:05".
     */
    private fun formatTime(ms: Long): String {
        val s = ms / 1000
        val h = s / 3600
        val m = (s / 60) % 60
        val sec = s % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, sec) else "%02d:%02d".format(m, sec)
    }
}
