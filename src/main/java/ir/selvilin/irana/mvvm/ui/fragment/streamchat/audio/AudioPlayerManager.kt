/*
 * Plays one audio item at a time through a single shared MediaPlayer, keyed by currentId. play
 * prepares the source asynchronously, and the prepared listener starts playback and the
 * progressTick loop, which republishes the position on the main looper. pause, seekTo and stop act
 * on that same player and push a fresh PlayerStatus. Completion and errors both end in release,
 * which sets mediaPlayer back to null, so a later play for the same id builds a new player. Status
 * is written with LiveData.value, so every call has to be made on the main thread.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * One audio player for the chat screen (the recorded-voice review). Plays a URL or file URI for an
 * item id and reports its state and position through [playerStatus] every 200 ms while playing.
 */
object AudioPlayerManager {

    private const val TAG = "AudioPlayerManager"
    private const val PROGRESS_INTERVAL_MS = 200L

    private var mediaPlayer: MediaPlayer? = null
    private var currentId: String? = null
    /**
     * Bound to the main looper, so progressTick and the status writes it triggers run on the
     * thread that LiveData.value requires.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val _playerStatus = MutableLiveData(PlayerStatus())
    val playerStatus: LiveData<PlayerStatus> = _playerStatus

    /**
     * The tick posts itself again only while the player is playing. After a pause or the end of
     * playback the loop stops on its own, and a single handler.post starts it again.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            if (player.isPlaying) {
                publish(PlayerState.PLAYING)
                handler.postDelayed(this, PROGRESS_INTERVAL_MS)
            }
        }
    }

    private fun publish(state: PlayerState) {
        val player = mediaPlayer
        // currentPosition and duration throw IllegalStateException in some player states, for
        // example before preparation finishes; both then report 0. A negative duration, which
        // means the duration is unknown, is also reported as 0.
        val position = try { player?.currentPosition ?: 0 } catch (e: IllegalStateException) { 0 }
        val duration = try { player?.duration?.coerceAtLeast(0) ?: 0 } catch (e: IllegalStateException) { 0 }
        _playerStatus.value = PlayerStatus(currentId, state, position, duration)
    }

    /** Plays [url] for [id]; the same id while paused resumes instead of starting over. */
    fun play(url: String, id: String) {
        val existing = mediaPlayer
        // A player for the same id resumes from its current position. Any other id, or no player,
        // goes on to build a new one.
        if (existing != null && currentId == id) {
            existing.start()
            publish(PlayerState.PLAYING)
            handler.post(progressTick)
            return
        }
        // The old player is released before currentId changes, so the previous item's player never
        // outlives the switch.
        release()
        currentId = id
        try {
            val player = MediaPlayer()
            // The player is stored before setDataSource, so if setting the source throws, stop()
            // in the catch can still release it.
            mediaPlayer = player
            player.setDataSource(url)
            player.setOnPreparedListener {
                it.start()
                publish(PlayerState.PLAYING)
                handler.post(progressTick)
            }
            player.setOnCompletionListener {
                handler.removeCallbacks(progressTick)
                // STOPPED is published before release, while the player and currentId still exist,
                // so observers see which item finished. currentId stays set after this.
                publish(PlayerState.STOPPED)
                release()
            }
            player.setOnErrorListener { _, what, extra ->
                Log.w(TAG, "playback error $what/$extra")
                stop()
                // Returning true marks the error as handled.
                true
            }
            player.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, "cannot play $url", e)
            stop()
        }
    }

    fun pause() {
        val player = mediaPlayer ?: return
        // PAUSED is published even when the player was not playing, for example while it is still
        // preparing.
        if (player.isPlaying) player.pause()
        handler.removeCallbacks(progressTick)
        publish(PlayerState.PAUSED)
    }

    fun seekTo(positionMs: Int) {
        val player = mediaPlayer ?: return
        try {
            player.seekTo(positionMs)
            // The reported state follows whether the player happens to be playing at the moment of
            // the seek.
            publish(if (player.isPlaying) PlayerState.PLAYING else PlayerState.PAUSED)
        } catch (e: IllegalStateException) {
            Log.w(TAG, "seek failed", e)
        }
    }

    fun stop() {
        handler.removeCallbacks(progressTick)
        release()
        // The status is written directly here because publish would read a player that has already
        // been released.
        _playerStatus.value = PlayerStatus(null, PlayerState.STOPPED, 0, 0)
        currentId = null
    }

    private fun release() {
        mediaPlayer?.let {
            try {
                // reset and release failures are swallowed, and mediaPlayer is cleared either way.
                it.reset()
                it.release()
            } catch (_: Exception) {
            }
        }
        mediaPlayer = null
    }
}
