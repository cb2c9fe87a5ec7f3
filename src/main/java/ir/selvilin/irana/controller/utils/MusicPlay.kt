/*
 * Wraps one shared ExoPlayer that plays remote URLs or local Uris and reports playback events to
 * every registered MusicPlayRel listener. Callers get the object through playerInstance, which can
 * also register a listener. play builds the player lazily in playSound, and initMusic swaps the
 * media item and attaches a Player.Listener that sends state changes out to the listeners. While a
 * track plays, updateProgress reposts itself on the main-thread handler every 500 ms to push the
 * percentage and position. stopSound releases the player and nulls it, so the next play builds a
 * new one and fetches the auth headers again.
 */
package ir.selvilin.irana.controller.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.extention.AppUtils
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.Utils

class MusicPlay() {
    private var exoPlayer: SimpleExoPlayer? = null
    private var mContext: Context? = null
    var mHandler: Handler = Handler(Looper.getMainLooper())
    var loopEnabled: Boolean? = null
    private var playerListener: Player.Listener? = null

    fun setLoopEnabled(enabled: Boolean): MusicPlay {
        loopEnabled = enabled
        return this
    }

    // configure and get instance of the single player.only one instance of ExoPlayer
    // for preventing multiple instance of the player to play music at the same time
    companion object {
        /**
         * Listeners are kept on the companion, so the single instance shares them and they stay
         * registered after stopSound; a listener stays in the list until removeListener is called.
         */
        val musicPlayListeners = mutableListOf<MusicPlayRel>()
        private var musicPlay: MusicPlay? = null

        /**
         * Adds the given listener once, since contains skips duplicates, and marks it as the most
         * recent. The shared instance is created on first use; with no argument the call only
         * returns that instance.
         */
        fun playerInstance(musicPlayRel: MusicPlayRel? = null): MusicPlay {
            musicPlayRel?.let { listener ->
                activeListener = listener
                if (!musicPlayListeners.contains(listener)) musicPlayListeners.add(listener)
            }
            if (musicPlay == null) {
                musicPlay = MusicPlay()
            }
            return musicPlay!!
        }

        // آخرین listener ثبت‌شده
        private var activeListener: MusicPlayRel? = null

        /**
         * Passing null or a listener that is not registered leaves the list unchanged;
         * activeListener is cleared only when it is the same object.
         */
        fun removeListener(listener: MusicPlayRel?) {
            musicPlayListeners.remove(listener)
            if (activeListener == listener) activeListener = null
        }

        /**
         * Auth headers for ExoPlayer HTTP requests.
         */
        fun authHeaders(): Map<String, String> = try {
            val app = MApp.applicationContext()
            val token = Utils.getInstance().encrypt(
                MApp.dataParser.getAppKey(),
                AppUtils(app).getMobile(app)
            )
            mapOf(
                "Accept" to "application/json",
                "Content-Type" to "application/json",
                "deviceId" to Utils.getInstance().getDeviceID(),
                "appId" to AppSchema.getInstance().getAppId(),
                "token" to token
            )
        } catch (_: Exception) {
            // Any exception while building the token or reading the ids gives no headers at all,
            // rather than a partial map.
            emptyMap()
        }

    }

    /**
     * Holds the last requested media as a string, so the String and Uri overloads can both detect
     * a track switch. While it is empty nothing has played yet, so the first play reports no
     * position.
     */
    private var lastUrl: String = ""

    // پخش با String URL
    fun play(context: Context, url: String, seekPos: Long = 0): MusicPlay {
        // اگر آدرس جدید با آدرس قبلی فرق دارد، موقعیت آهنگ قبلی را به listenerها اطلاع بده
        if (lastUrl.isNotEmpty() && lastUrl != url) {
            // Reports the outgoing track's position before initMusic stops the player; for
            // example, switching at 42 s sends getCurrentDuration(42000).
            saveCurrentPositionBeforeSwitch()
        }
        // Set before playSound, so it reflects the request even if setting up playback throws.
        lastUrl = url
        try {
            // lastUrl keeps the caller's raw url while the player gets the getFullUrl result, so
            // switch detection compares the caller's own strings.
            playSound(context, url = getFullUrl(url), seekPosition = seekPos)
        } catch (e: Exception) {
        }
        return this@MusicPlay
    }

    // پخش با Uri (مسیر‌های محلی)
    fun play(context: Context, uri: Uri, seekPos: Long = 0): MusicPlay {
        // A local Uri is keyed by its string form, so a Uri and a String with the same text count
        // as the same track.
        val newUrl = uri.toString()
        if (lastUrl.isNotEmpty() && lastUrl != newUrl) {
            saveCurrentPositionBeforeSwitch()
        }
        lastUrl = newUrl
        try {
            playSound(context, uri = uri, seekPosition = seekPos)
        } catch (e: Exception) {
        }
        return this@MusicPlay
    }

    // ذخیره موقعیت فعلی قبل از تغییر فایل
    private fun saveCurrentPositionBeforeSwitch() {
        // With no player there is no position to report, so listeners are not called.
        val exoPlayer = this.exoPlayer ?: return
        val pos = exoPlayer.currentPosition
        musicPlayListeners.forEach {
            it.getCurrentDuration(pos)
        }
    }

    //pause sound
    fun pause() {

        val exoPlayer = this.exoPlayer ?: return
        // Acts while playback is requested, including buffering, so an already paused player is left alone.
        if (exoPlayer.playWhenReady) {
            exoPlayer.playWhenReady = false
            playingSound = false
            musicPlayListeners.forEach { relInterface ->
                relInterface.soundPause()
            }
            // Ends the progress loop, so listeners get no updateProgress calls while paused.
            mHandler.removeCallbacks(mMusicPlayRunnable)

            // The paused position goes out after soundPause, giving listeners the point at which
            // to resume.
            musicPlayListeners.forEach { relInterface ->
                relInterface.getCurrentDuration(exoPlayer.currentPosition)
            }
        }
    }

    // resume sound
    fun resume() {
        val exoPlayer = this.exoPlayer ?: return
        // Checks isPlaying rather than playWhenReady, so a player that is buffering with playback
        // already requested still passes this check.
        if (!exoPlayer.isPlaying) {
            exoPlayer.playWhenReady = true
            playingSound = true
            musicPlayListeners.forEach { relInterface ->
                relInterface.soundPlay()
            }
            // Restarts the progress loop that pause removed.
            mHandler.post { updateProgress() }
        }
    }

    //seek to position
    fun seekTo(progressMillis: Long, context: Context, url: String? = null) {
        val exoPlayer = this.exoPlayer
        // With no player yet, a url turns the seek into a new play that starts at progressMillis
        // through initMusic's seekToPosition; without a url the request is dropped.
        if (exoPlayer == null) {
            // exoPlayer هنوز init نشده — برای پخش از موقعیت ثبت‌شده،
            // playSound را با seekPosition صدا می‌زنیم (مثل play() معمولی)
            if (url != null) {
                play(context, url, progressMillis)
            }
            return
        }
        // The progress loop picks up the new position on its next tick.
        exoPlayer.seekTo(progressMillis)
    }

    //Runnable music player progress
    fun updateProgress() {
        // A null player ends the loop for good, because the repost below is never reached.
        val exoPlayer = this.exoPlayer ?: return
        if (exoPlayer.duration > 0 && exoPlayer.isPlaying) {
            // Integer percentage from milliseconds; for example, position 45000 of duration 180000
            // gives 45000*100/180000 = 25. The duration > 0 check keeps an unknown length from
            // being used as a divisor.
            val progressPercentage = (exoPlayer.currentPosition * 100 / exoPlayer.duration).toInt()
            val currentPosition = exoPlayer.currentPosition
            musicPlayListeners.forEach { relInterface ->
                relInterface.updateProgress(progressPercentage)
                relInterface.getCurrentDuration(currentPosition)
            }
        }
        // Reposts even while buffering, so the loop ends only through removeCallbacks or a null
        // player.
        mHandler.postDelayed(mMusicPlayRunnable, 500)
    }

    /**
     * A single Runnable instance is needed so removeCallbacks can find every delayed post.
     * Exceptions are swallowed so that one failing tick does not throw on the main thread.
     */
    private var mMusicPlayRunnable: Runnable = Runnable {
        try {
            updateProgress()
        } catch (_: Exception) {
        }
    }

    //check if player is playing
    fun isPlaying(): Boolean = if (exoPlayer?.isPlaying == true) {
        true
    } else {
        false
    }

    private fun playSound(
        context: Context,
        url: String? = null,
        uri: Uri? = null,
        seekPosition: Long = 0L,
    ) {
        // Keeps the latest context for getMediaSession.
        mContext = context
        try {
            // The player is built once and reused until stopSound nulls it, and the headers are
            // fixed when it is built.
            if (exoPlayer == null) {
                // Inject auth headers into every HTTP request of the player
                val dataSourceFactory = DefaultHttpDataSource.Factory()
                    .setDefaultRequestProperties(getAuthHeaders())
                exoPlayer = SimpleExoPlayer.Builder(context).apply {
                    setMediaSourceFactory(
                        DefaultMediaSourceFactory(context)
                            .setDataSourceFactory(dataSourceFactory)
                    )
                    // Passing true lets ExoPlayer manage audio focus itself.
                    setAudioAttributes(AudioAttributes.DEFAULT, true)
                }.build()
            }
            initMusic(url = url, uri = uri, seek = seekPosition)
        } catch (e: Exception) {
        }

    }

    /** Auth headers — token = encrypt(appKey, mobile) — برای ExoPlayer HTTP requests */
    private fun getAuthHeaders(): Map<String, String> {
        // Gives the same header set as the companion's authHeaders. On any exception the player is
        // built with no extra request headers.
        return try {
            val app = MApp.applicationContext()
            val token = Utils.getInstance().encrypt(MApp.dataParser.getAppKey(), AppUtils(app).getMobile(app))
            mapOf(
                "Accept" to "application/json",
                "Content-Type" to "application/json",
                "deviceId" to Utils.getInstance().getDeviceID(),
                "appId" to AppSchema.getInstance().getAppId(),
                "token" to token,
            )
        } catch (_: Exception) {
            emptyMap()
        }
    }

    private var playingSound = false
    /**
     * Pending start offset. It is used on the first STATE_READY and then reset to 0, so later
     * READY events do not seek again.
     */
    private var seekToPosition: Long = 0
    private fun initMusic(
        url: String? = null,
        uri: Uri? = null,
        seek: Long = 0L,
    ) {
        playingSound = true
        seekToPosition = seek

        // url wins when both are given.
        val mediaItem = if (url != null) {
            MediaItem.Builder().setUri(url).build()
        } else {
            MediaItem.Builder().setUri(uri).build()
        }

        // Returns without playing if there is no player, which leaves seekToPosition set.
        val exoPlayer = this.exoPlayer ?: return
        // remove previous listener before replacing to avoid leaking
        playerListener?.let { exoPlayer.removeListener(it) }
        // stop and clearMediaItems drop the old track before the new item is set, which is why
        // play saves the old position first.
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        exoPlayer.setMediaItem(mediaItem)

        // A new listener for each track captures this exoPlayer; the reference is kept so the next
        // initMusic can remove it.
        playerListener = object : Player.Listener {
            @SuppressLint("UnsafeOptInUsageError")
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> { /* buffering — نمایش اجباری ندارد */ }

                    Player.STATE_READY -> {
                        // READY also fires while paused, for example after a seek; the
                        // playWhenReady check keeps those events from sending soundPlay.
                        if (exoPlayer.playWhenReady) {
                            musicPlayListeners.forEach { r ->
                                r.getDuration(exoPlayer.duration)
                                r.soundPlay()
                            }
                            // Zero means no pending seek. A seekTo(90000) made before the player
                            // existed arrives here as 90000: it seeks once, clears the offset and
                            // starts the progress loop after 100 ms.
                            if (seekToPosition != 0L) {
                                exoPlayer.seekTo(seekToPosition)
                                seekToPosition = 0L
                                mHandler.postDelayed(mMusicPlayRunnable, 100)
                            } else {
                                mHandler.post { updateProgress() }
                            }
                        }
                    }

                    Player.STATE_ENDED -> {
                        // Listeners get soundEnd and then, from stopSound, getCurrentDuration and
                        // soundStop; the player is released, so the next play rebuilds it.
                        musicPlayListeners.forEach { it.soundEnd() }
                        stopSound()
                    }

                    Player.STATE_IDLE -> {
                        this@MusicPlay.exoPlayer?.playerError
                        // Reached after stop() or a playback error while this listener is
                        // attached; both cases give soundStop.
                        musicPlayListeners.forEach { it.soundStop() }
                    }

                    else -> {}
                }
            }

            // Turns ExoPlayer's loading flag into a soundLoading or soundLoadingDone call for each
            // listener.
            override fun onLoadingChanged(isLoading: Boolean) {
                musicPlayListeners.forEach { r ->
                    if (isLoading) r.soundLoading() else r.soundLoadingDone()
                }
            }
        }
        // The listener is attached before prepare so no state change is missed, and playWhenReady
        // = true starts playback as soon as READY is reached.
        exoPlayer.addListener(playerListener!!)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun stopSound(): MusicPlay {
        try {
            val exoPlayer = this.exoPlayer
            if (exoPlayer != null) {
                // The final position is read before release, while the player still exists.
                val currentPosition = exoPlayer.currentPosition
                musicPlayListeners.forEach { it.getCurrentDuration(currentPosition) }
                musicPlayListeners.forEach { it.soundStop() }
                exoPlayer.stop()
                exoPlayer.release()
            }
            // Nulling the player makes playSound build a new one, and pause, resume, seekTo and
            // the getters then take their no-player paths.
            this.exoPlayer = null
            playerListener = null
            playingSound = false
            mHandler.removeCallbacks(mMusicPlayRunnable)
        } catch (e: Exception) {
        }
        return this@MusicPlay
    }

    // return duration of the track in milliseconds
    fun getDurationTime(): String {
        // Returns 00:00 with no player or a length that is not positive. For example, 3725000 ms
        // is 1 h, 2 min and 5 s and prints 1:02:05, while 185000 ms prints 03:05.
        val exoPlayer = this.exoPlayer ?: return "00:00"
        var duration = "00:00"
        val durationInMillis = exoPlayer.duration
        if (durationInMillis > 0) {
            val hours = durationInMillis / (1000 * 60 * 60)
            val minutes = (durationInMillis / (1000 * 60)) % 60
            val seconds = (durationInMillis / 1000) % 60
            duration = if (hours > 0) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
        return duration
    }

    // return current duration of the track in milliseconds
    fun getCurrentTime(): String {
        // Uses the same layout as getDurationTime but has no positive check, so a position of 0
        // prints 00:00.
        val exoPlayer = this.exoPlayer ?: return "00:00"
        val cDuration = exoPlayer.currentPosition
        val hours = cDuration / (1000 * 60 * 60)
        val minutes = (cDuration / (1000 * 60)) % 60
        val seconds = (cDuration / 1000) % 60
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Builds a new active session named after the package on each call, or returns null before any
     * play has set mContext.
     */
    fun getMediaSession(): MediaSessionCompat? {
        return mContext?.let { ctx ->
            MediaSessionCompat(ctx, ctx.packageName).also {
                it.isActive = true
            }
        }
    }

    // برای external attach کردن PlayerView در UI
    fun getPlayer(): Player? = exoPlayer

    /**
     * Callback contract for listeners. Durations and positions are passed in milliseconds,
     * progress as a 0–100 integer.
     */
    interface MusicPlayRel {
        fun soundEnd()
        fun soundStop()
        fun soundPlay()
        fun soundPause()
        fun updateProgress(progress: Int)
        fun getDuration(dur: Long?)
        fun getCurrentDuration(dur: Long?)
        fun soundLoading()
        fun soundLoadingDone()
    }

}
