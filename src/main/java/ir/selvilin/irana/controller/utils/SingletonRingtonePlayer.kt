/*
 * Plays one call tone at a time through a single MediaPlayer, held by a double-checked singleton
 * bound to the application context. Each play request increments a generation counter and posts
 * its work to the main thread; when the post runs, it gives up if a newer play or stop has changed
 * the counter since. stop also increments the counter and releases on the main thread, so every
 * MediaPlayer create, start and release happens on that thread.
 */
package ir.selvilin.irana.controller.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log

import ir.selvilin.irana.R

class SingletonRingtonePlayer private constructor(
    private val context: Context
) {

    companion object {
        private const val TAG = "WebRTC_Ringtone"

        @Volatile
        private var instance: SingletonRingtonePlayer? = null

        /**
         * The volatile read avoids locking once the instance exists, and the second check inside
         * synchronized keeps two threads from both creating one. The application context is stored
         * rather than the caller's.
         */
        fun instance(context: Context): SingletonRingtonePlayer {
            return instance ?: synchronized(this) {
                instance ?: SingletonRingtonePlayer(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null

    /**
     * True only after a player was created and started; it is reset on every release.
     */
    private var isPlaying: Boolean = false

    /**
     * Invalidates pending play requests and [stop] callbacks so a stale request
     * cannot release or start a sound after a newer request.
     */
    @Volatile
    private var generation: Int = 0

    fun isPlaying(): Boolean = isPlaying

    /**
     * Waiting and busy tones use voice-communication usage with speech content, while ringing uses
     * ringtone usage with sonification, as chosen inside playInternal.
     */
    fun playWaiting() = playInternal(R.raw.call_waiting, looping = true, usage = AudioAttributes.USAGE_VOICE_COMMUNICATION)
    fun playRinging() = playInternal(R.raw.call_ringing, looping = true, usage = AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
    /**
     * Busy plays once and stops itself through the completion listener.
     */
    fun playBusy() = playInternal(R.raw.call_busy, looping = false, usage = AudioAttributes.USAGE_VOICE_COMMUNICATION)

    private fun playInternal(res: Int, looping: Boolean, usage: Int) {
        // Incremented on the caller's thread. For example, playRinging taking gen 5 and then stop
        // raising the counter to 6 before the post runs makes the post exit at the first check.
        val gen = ++generation
        mainHandler.post {
            if (gen != generation) return@post
            // Releases the previous tone before the new one is created, so two tones never
            // overlap.
            releasePlayerLocked()
            try {
                mediaPlayer = MediaPlayer.create(context, res)?.apply {
                    isLooping = looping
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(usage)
                            .setContentType(
                                if (usage == AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                    AudioAttributes.CONTENT_TYPE_SONIFICATION
                                else
                                    AudioAttributes.CONTENT_TYPE_SPEECH
                            )
                            .build()
                    )
                    // Only one-shot tones get a completion listener, and its generation check
                    // keeps it from stopping a newer tone.
                    if (!isLooping) {
                        setOnCompletionListener {
                            if (gen == generation) stop()
                        }
                    }
                    // Catches a request that arrived while create ran; the new player is released
                    // instead of started.
                    if (gen != generation) {
                        release()
                        mediaPlayer = null
                        return@post
                    }
                    start()
                }
                // False when MediaPlayer.create returned null.
                isPlaying = mediaPlayer != null
                Log.d(TAG, "play res=$res started gen=$gen")
            } catch (e: Exception) {
                Log.e(TAG, "Error playing res=$res: ${e.message}")
                isPlaying = false
            }
        }
    }

    fun stop() {
        // Incrementing first cancels queued plays and any pending completion stop. The release
        // runs at once on the main thread and is posted there from other threads.
        generation++
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releasePlayerLocked()
        } else {
            mainHandler.post { releasePlayerLocked() }
        }
        Log.d(TAG, "stop requested gen=$generation")
    }

    /**
     * Each step has its own try, so a failing stop() still lets release() run, and the finally
     * block clears the state even if release throws.
     */
    private fun releasePlayerLocked() {
        try {
            mediaPlayer?.let {
                try {
                    if (it.isPlaying) it.stop()
                } catch (_: Exception) {
                }
                try {
                    it.release()
                } catch (_: Exception) {
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing player: ${e.message}")
        } finally {
            mediaPlayer = null
            isPlaying = false
        }
    }

}
