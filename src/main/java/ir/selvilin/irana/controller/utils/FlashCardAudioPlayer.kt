/*
 * Streams flashcard audio through one lazily created ExoPlayer whose HTTP requests carry the
 * headers from MusicPlay.authHeaders(). Every public call except isPlaying is run on the main
 * thread through runOnMain. play resolves the raw URL to a local cache path or an absolute URL,
 * classifies it, and aborts with onEnded when the URL is blank or still relative; otherwise it
 * stops the player, clears it and loads the new item. The player callbacks and play's abort paths
 * share the playing flag and the single Listener, so completion, errors and aborts all end in
 * onEnded. release discards the player, and the next play builds a new one.
 */
package ir.selvilin.irana.controller.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import java.io.File

/**
 * ExoPlayer-based streaming audio for flashcards.
 * Same auth headers as [MusicPlay].
 */
class FlashCardAudioPlayer {

    /**
     * Used by runOnMain to post blocks to the main looper when a call arrives on another thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Stays null until the first play and is set back to null by release.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    private var playerListener: Player.Listener? = null
    /**
     * This class's own flag, separate from ExoPlayer's isPlaying. It becomes true just before
     * prepare and false on completion, error, abort, stop or release, and it gates the error
     * branch for the IDLE state.
     */
    private var playing = false

    /**
     * Both URLs are kept only so they can appear in log messages.
     */
    private var lastRawUrl: String? = null
    private var lastResolvedUrl: String? = null

    /**
     * Receives onEnded on completion, on any player error and on every aborted play, but not from
     * stop or release.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun interface Listener {
        fun onEnded()
    }

    /**
     * A non-blank resolvedUrl skips resolution. When this is called off the main thread, it
     * returns before any of this work runs.
     */
    fun play(context: Context, rawUrl: String, resolvedUrl: String? = null) {
        runOnMain {
            try {
                lastRawUrl = rawUrl
                // For example, resolvedUrl "" is blank, so the stream URL becomes
                // resolveStreamingUrl(rawUrl).
                val streamUrl = when {
                    !resolvedUrl.isNullOrBlank() -> resolvedUrl
                    else -> resolveStreamingUrl(rawUrl)
                }
                lastResolvedUrl = streamUrl
                val sourceKind = classifySource(rawUrl, streamUrl)
                val headers = MusicPlay.authHeaders()

                logAuthAndProtocol(streamUrl, headers)
                Log.d(
                    TAG,
                    "play rawUrl=$rawUrl resolvedUrl=$streamUrl sourceKind=$sourceKind thread=${Thread.currentThread().name}"
                )

                // This case occurs when rawUrl is empty or contains only whitespace, because
                // resolveStreamingUrl returns the trimmed empty string.
                if (streamUrl.isBlank()) {
                    Log.e(TAG, "play aborted: resolved streaming URL is blank")
                    playing = false
                    listener?.onEnded()
                    return@runOnMain
                }
                if (sourceKind == "broken-relative") {
                    Log.e(
                        TAG,
                        "play aborted: URL still relative ($streamUrl). Expected absolute http(s) or file:// — check base URL resolution."
                    )
                    playing = false
                    listener?.onEnded()
                    return@runOnMain
                }

                // The application context is passed so the long-lived player does not hold on to
                // an Activity.
                ensurePlayer(context.applicationContext, headers)
                val player = exoPlayer ?: run {
                    Log.e(TAG, "play aborted: ExoPlayer instance is null after ensurePlayer")
                    playing = false
                    listener?.onEnded()
                    return@runOnMain
                }

                Log.d(TAG, "reset/stop+clearMediaItems before new stream")
                // Stopping and clearing first keeps the previous clip from continuing or being
                // queued ahead of the new one.
                player.playWhenReady = false
                player.stop()
                player.clearMediaItems()

                val uri = Uri.parse(streamUrl)
                Log.d(TAG, "setDataSource uri=$uri scheme=${uri.scheme}")
                player.setMediaItem(MediaItem.Builder().setUri(uri).build())

                // The flag is set before prepare so that the callbacks fired during buffering or
                // failure already see playback as requested.
                playing = true
                Log.d(TAG, "prepareAsync (ExoPlayer.prepare)")
                player.prepare()
                // Playback starts by itself once the player reaches READY.
                player.playWhenReady = true
                Log.d(TAG, "playWhenReady=true")
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "play exception rawUrl=$rawUrl resolvedUrl=$lastResolvedUrl",
                    e
                )
                playing = false
                listener?.onEnded()
            }
        }
    }

    /**
     * Halts playback but keeps the player and its listener for reuse, and does not notify the
     * Listener.
     */
    fun stop() {
        runOnMain {
            Log.d(TAG, "stop playing=$playing lastResolvedUrl=$lastResolvedUrl")
            try {
                exoPlayer?.apply {
                    playWhenReady = false
                    stop()
                    clearMediaItems()
                    Log.d(
                        TAG,
                        "stop complete playerState=${playbackStateName(playbackState)}"
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "stop exception", e)
            }
            playing = false
        }
    }

    /**
     * The listener is removed before stop so that the resulting state change does not reach the
     * callbacks. All fields are cleared so that ensurePlayer builds a new player on the next play.
     */
    fun release() {
        runOnMain {
            Log.d(TAG, "release lastResolvedUrl=$lastResolvedUrl")
            try {
                exoPlayer?.apply {
                    playerListener?.let { removeListener(it) }
                    playWhenReady = false
                    stop()
                    release()
                    Log.d(TAG, "release ExoPlayer released")
                }
            } catch (e: Exception) {
                Log.e(TAG, "release exception", e)
            }
            exoPlayer = null
            playerListener = null
            playing = false
            lastRawUrl = null
            lastResolvedUrl = null
        }
    }

    /**
     * Both flags must be true, so this returns false while the player is still buffering even if
     * playing is set.
     */
    fun isPlaying(): Boolean =
        try {
            playing && exoPlayer?.isPlaying == true
        } catch (_: Exception) {
            false
        }

    /**
     * Headers are fixed into the data source factory only when the player is created. A reused
     * player keeps the headers it was built with until release.
     */
    private fun ensurePlayer(context: Context, headers: Map<String, String>) {
        if (exoPlayer != null) {
            Log.d(TAG, "ensurePlayer reuse existing ExoPlayer handleAudioFocus=false")
            return
        }
        Log.d(
            TAG,
            "ensurePlayer create SimpleExoPlayer authHeaderKeys=${headers.keys.joinToString()} " +
                "tokenPresent=${!headers["token"].isNullOrBlank()} " +
                "tokenLen=${headers["token"]?.length ?: 0} " +
                "appId=${headers["appId"]} deviceId=${headers["deviceId"]}"
        )

        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(headers)

        // The false argument tells ExoPlayer not to manage audio focus.
        val player = SimpleExoPlayer.Builder(context)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(context)
                    .setDataSourceFactory(dataSourceFactory)
            )
            .setAudioAttributes(AudioAttributes.DEFAULT, false)
            .build()

        val eventListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                val stateName = playbackStateName(playbackState)
                Log.d(
                    TAG,
                    "onPlaybackStateChanged state=$stateName playing=$playing " +
                        "isPlaying=${exoPlayer?.isPlaying} url=$lastResolvedUrl"
                )
                when (playbackState) {
                    Player.STATE_READY -> {
                        Log.d(TAG, "onPrepared equivalent durationMs=${exoPlayer?.duration ?: -1L}")
                    }
                    Player.STATE_ENDED -> {
                        Log.d(TAG, "onCompletion")
                        playing = false
                        listener?.onEnded()
                    }
                    // An idle state counts as a failure only when playback was requested and the
                    // player holds an error. An idle state reached after stop or after another
                    // handler cleared playing does not fire onEnded.
                    Player.STATE_IDLE -> {
                        val err = exoPlayer?.playerError
                        if (playing && err != null) {
                            Log.e(TAG, "onError idle with playerError ${describePlaybackError(err)}")
                            playing = false
                            listener?.onEnded()
                        }
                    }
                }
            }

            // Unlike the IDLE branch, this callback notifies the Listener without checking
            // playing.
            override fun onPlayerError(error: PlaybackException) {
                Log.e(
                    TAG,
                    "onPlayerError (MediaPlayer.onError equivalent) ${describePlaybackError(error)} " +
                        "rawUrl=$lastRawUrl resolvedUrl=$lastResolvedUrl",
                    error
                )
                playing = false
                listener?.onEnded()
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                Log.d(TAG, "onIsPlayingChanged isPlaying=$isPlaying")
            }
        }

        player.addListener(eventListener)
        playerListener = eventListener
        exoPlayer = player
        Log.d(TAG, "ensurePlayer ExoPlayer ready handleAudioFocus=false")
    }

    private fun resolveStreamingUrl(raw: String): String {
        val url = raw.trim()
        if (url.isEmpty()) return url

        // Prefer a locally cached copy under the OBB directory.
        val localPath = try {
            "${MApp.applicationContext().obbDir}/LCIData/$url".takeIf { File(it).exists() }
        } catch (_: Exception) {
            // A failure to build or check the cache path falls through to the remote forms.
            null
        }
        if (localPath != null) {
            Log.d(TAG, "resolveStreamingUrl local cache hit path=$localPath")
            return localPath
        }

        if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
            return url
        }

        when {
            url.startsWith("file://", true) -> return url
            url.startsWith("/api/download/get/", true) ->
                return ApiService.baseUrl.trimEnd('/') + url

            url.contains("/api/download/get/", true) -> {
                // For "x/api/download/get/abc?t=1", the file id is "abc", so the result is
                // ApiService.file + "abc".
                val fileId = url.substringAfterLast("/api/download/get/", url)
                    .substringBefore('?')
                    .trim()
                return if (fileId.isNotEmpty()) ApiService.file + fileId else url
            }
        }

        return getFullUrl(url)
    }

    private fun classifySource(rawUrl: String, resolvedUrl: String): String = when {
        resolvedUrl.isBlank() -> "empty"
        resolvedUrl.startsWith("file://") -> "local-file"
        resolvedUrl.startsWith("/") && !resolvedUrl.startsWith("/api/") -> "local-file"
        File(resolvedUrl).exists() -> "local-file"
        resolvedUrl.startsWith("http://", true) || resolvedUrl.startsWith("https://", true) -> "remote-url"
        rawUrl.startsWith("/api/") || resolvedUrl.startsWith("/api/") -> "broken-relative"
        else -> "unknown"
    }

    /**
     * Only writes log lines; it never changes playback or blocks it.
     */
    private fun logAuthAndProtocol(resolvedUrl: String, headers: Map<String, String>) {
        val scheme = runCatching { Uri.parse(resolvedUrl).scheme }.getOrNull()
        val isHttp = resolvedUrl.startsWith("http://", true)
        Log.d(
            TAG,
            "auth scheme=$scheme cleartextHttp=$isHttp usesCleartextTraffic=manifest-default-true " +
                "headerCount=${headers.size} hasToken=${!headers["token"].isNullOrBlank()}"
        )
        if (headers.isEmpty()) {
            Log.e(TAG, "authHeaders empty — AES download may fail without appId/token/deviceId")
        }
        if (isHttp) {
            Log.d(
                TAG,
                "cleartext HTTP stream — allowed when usesCleartextTraffic=true in manifest"
            )
        }
    }

    /**
     * On the main thread the block runs immediately. Otherwise it is queued, so it runs after any
     * earlier posted calls, in the order they were posted.
     */
    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    companion object {
        private const val TAG = "FlashcardAudio"

        private fun playbackStateName(state: Int): String = when (state) {
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "UNKNOWN($state)"
        }

        /**
         * The "what" field repeats the error code, and "extra" holds the simple class name of the
         * cause, or "none" when there is no cause.
         */
        private fun describePlaybackError(error: PlaybackException) = buildString {
            append("errorCode=")
            append(error.errorCode)
            append(" errorCodeName=")
            append(error.errorCodeName)
            append(" what=")
            append(error.errorCode)
            append(" extra=")
            append(error.cause?.javaClass?.simpleName ?: "none")
            error.message?.takeIf { it.isNotBlank() }?.let { append(" message=$it") }
            error.cause?.message?.takeIf { it.isNotBlank() }?.let { append(" cause=$it") }
        }
    }
}
