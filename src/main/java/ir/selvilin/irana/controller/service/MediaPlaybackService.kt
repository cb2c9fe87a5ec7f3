package ir.selvilin.irana.controller.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import org.greenrobot.eventbus.EventBus

/**
 * Keeps audio played through the shared [MusicPlay] player alive in the background as a
 * foreground service with a media notification. The screens drive playback themselves and report
 * it here (startPlay, resume, pause, stop); the notification's own play/pause and close buttons
 * act on the shared player directly.
 */
class MediaPlaybackService : Service() {

    companion object {
        private const val ACTION_START = "ir.selvilin.irana.media.START"
        private const val ACTION_RESUME = "ir.selvilin.irana.media.RESUME"
        private const val ACTION_PAUSE = "ir.selvilin.irana.media.PAUSE"
        private const val ACTION_REFRESH = "ir.selvilin.irana.media.REFRESH"
        private const val ACTION_TOGGLE = "ir.selvilin.irana.media.TOGGLE"
        private const val ACTION_CLOSE = "ir.selvilin.irana.media.CLOSE"

        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_SPEED = "speed"

        private const val CHANNEL_ID = "media_playback"
        const val NOTIFICATION_ID = 7301

        /** True between the service's onCreate and onDestroy. */
        @Volatile
        var isRunning = false
            private set

        /** Playback has just started from [position] (ms) at [speed]. */
        fun startPlay(context: Context, url: String, title: String?, position: Long, speed: Float) {
            startWith(context, ACTION_START, url, title, position, speed)
        }

        /** Paused playback goes on from [position] (ms) at [speed]. */
        fun resume(context: Context, url: String, title: String?, position: Long, speed: Float) {
            startWith(context, ACTION_RESUME, url, title, position, speed)
        }

        /** Playback was paused; the notification switches to its play button. */
        fun pause(context: Context) = sendIfRunning(context, ACTION_PAUSE)

        /** Redraws the notification, e.g. after the speed in "music_player_state" changed. */
        fun refreshNotification(context: Context) = sendIfRunning(context, ACTION_REFRESH)

        /** Playback ended or was closed; the service and its notification go away. */
        fun stop(context: Context) {
            context.stopService(Intent(context, MediaPlaybackService::class.java))
        }

        private fun startWith(
            context: Context, action: String, url: String, title: String?, position: Long, speed: Float
        ) {
            val intent = Intent(context, MediaPlaybackService::class.java).apply {
                this.action = action
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_POSITION, position)
                putExtra(EXTRA_SPEED, speed)
            }
            ContextCompat.startForegroundService(context, intent)
        }

        // State changes never start the service on their own: with nothing playing there is no
        // notification to update.
        private fun sendIfRunning(context: Context, action: String) {
            if (!isRunning) return
            context.startService(Intent(context, MediaPlaybackService::class.java).setAction(action))
        }
    }

    private var url: String = ""
    private var title: String? = null
    private var position: Long = 0L
    private var playing = false
    private var session: MediaSessionCompat? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.MEDIA_CHANNEL_NAME),
                NotificationManager.IMPORTANCE_LOW
            )
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START, ACTION_RESUME -> {
                url = intent.getStringExtra(EXTRA_URL) ?: url
                title = intent.getStringExtra(EXTRA_TITLE) ?: title
                position = intent.getLongExtra(EXTRA_POSITION, 0L)
                playing = true
                ServiceCompat.startForeground(
                    this,
                    NOTIFICATION_ID,
                    buildNotification(),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else 0
                )
            }
            ACTION_PAUSE -> {
                playing = false
                showNotification()
            }
            ACTION_REFRESH -> showNotification()
            ACTION_TOGGLE -> {
                val player = MusicPlay.playerInstance()
                if (player.isPlaying()) {
                    player.pause()
                    playing = false
                } else {
                    // A released player (after the track ended) is rebuilt from the stored URL.
                    if (player.getPlayer() != null) player.resume()
                    else if (url.isNotEmpty()) player.play(this, url, position)
                    playing = true
                }
                showNotification()
            }
            ACTION_CLOSE -> {
                MusicPlay.playerInstance().stopSound()
                // The main screen removes the player fragment and clears its saved state.
                EventBus.getDefault().post(LoadAppEvent("CLOSE_MUSIC_PLAYER"))
                stopSelf()
            }
            // A restart by the system carries no intent and nothing to show.
            null -> if (url.isEmpty()) stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        session?.release()
        session = null
        isRunning = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun showNotification() {
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification())
    }

    private fun buildNotification(): Notification {
        // The speed is the one the players persist under "music_player_state"/"last_speed".
        val speed = getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
            .getFloat("last_speed", 1.0f)
        val speedLabel = if (speed % 1.0f == 0.0f) "${speed.toInt()}x" else "${speed}x"

        val contentIntent = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, pendingFlags())
        }
        // One session for the service's life; the player hands it out once it has played.
        val mediaSession = session ?: MusicPlay.playerInstance().getMediaSession().also { session = it }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_audio_vector)
            .setContentTitle(title ?: getString(R.string.app_title))
            .setContentText(speedLabel)
            .setContentIntent(contentIntent)
            .setOnlyAlertOnce(true)
            .setOngoing(playing)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(
                if (playing) R.drawable.ic_pause_vector else R.drawable.ic_play_vector,
                getString(if (playing) R.string.media_pause else R.string.media_play),
                servicePendingIntent(ACTION_TOGGLE, 1)
            )
            .addAction(
                R.drawable.ic_close_filled,
                getString(R.string.media_close),
                servicePendingIntent(ACTION_CLOSE, 2)
            )
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession?.sessionToken)
                    .setShowActionsInCompactView(0, 1)
            )
            .build()
    }

    private fun servicePendingIntent(action: String, requestCode: Int): PendingIntent =
        PendingIntent.getService(
            this,
            requestCode,
            Intent(this, MediaPlaybackService::class.java).setAction(action),
            pendingFlags()
        )

    private fun pendingFlags(): Int =
        PendingIntent.FLAG_UPDATE_CURRENT or
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
}
