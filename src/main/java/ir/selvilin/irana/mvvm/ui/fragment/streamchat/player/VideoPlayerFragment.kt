/*
 * Plays one video, given as a path or URL in the fragment arguments, in an ExoPlayer attached to
 * the layout's PlayerView. initializePlayer builds the player and releasePlayer tears it down. On
 * API 24 and up the lifecycle drives this from start and stop, and below that from resume and
 * pause. releasePlayer saves position, item index and playWhenReady so the next initializePlayer
 * continues from there. While a player exists its URL sits in ChatMediaCache's activePlaybackKeys,
 * and the first time a remote video reaches the ready state it is marked cached on the IO
 * dispatcher.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.player

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache
import java.io.File
import kotlinx.coroutines.launch

class VideoPlayerFragment : Fragment() {

    private var videoUrl: String? = null
    private lateinit var playerView: PlayerView
    private var exoPlayer: ExoPlayer? = null
    /**
     * Saved by releasePlayer and passed to seekTo on the next initializePlayer, so playback
     * resumes where it stopped; it is 0 for the first start.
     */
    private var playbackPosition = 0L
    private var currentWindow = 0
    private var playWhenReady = true
    /**
     * The URL added to activePlaybackKeys, kept so releasePlayer removes exactly that key; it is
     * null whenever no player holds one.
     */
    private var playbackResourceKey: String? = null
    /**
     * Limits registerVideoInCache to one markVideoCached call per player; releasePlayer resets it
     * so a rebuilt player can register again.
     */
    private var videoRegisteredInCache = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the fragment was not created through newInstance, and initializePlayer
        // then does nothing.
        videoUrl = arguments?.getString(ARG_VIDEO_URL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.frg_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView = view.findViewById(R.id.enc_video_player)
        hideUnwantedControllerButtons()
    }

    private fun isRemoteHttp(url: String): Boolean =
        url.startsWith("http://", ignoreCase = true) ||
            url.startsWith("https://", ignoreCase = true)

    /** [Uri.fromFile] روی URL دارای scheme (مثلاً https://...) غلط می‌شود. */
    private fun toPlayableUri(url: String): Uri = when {
        isRemoteHttp(url) -> Uri.parse(url)
        url.startsWith("content://", ignoreCase = true) -> Uri.parse(url)
        url.startsWith("file://", ignoreCase = true) -> Uri.parse(url)
        else -> Uri.fromFile(File(url))
    }

    /**
     * Local sources use the default builder. Remote ones get an HTTP factory that sends
     * MusicPlay.authHeaders(), wrapped in a CacheDataSource when MApp.simpleCache is set, so reads
     * pass through that cache before the network.
     */
    private fun buildPlayer(isRemote: Boolean): ExoPlayer {
        if (!isRemote) {
            return ExoPlayer.Builder(requireContext()).build()
        }
        val baseHttpFactory = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(MusicPlay.authHeaders())
        val cache = MApp.simpleCache
        return if (cache != null) {
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(baseHttpFactory)

            val mediaSourceFactory = DefaultMediaSourceFactory(requireContext())
                .setDataSourceFactory(cacheDataSourceFactory)
            ExoPlayer.Builder(requireContext())
                .setMediaSourceFactory(mediaSourceFactory).build()
        } else {
            val mediaSourceFactory = DefaultMediaSourceFactory(requireContext())
                .setDataSourceFactory(baseHttpFactory)
            ExoPlayer.Builder(requireContext())
                .setMediaSourceFactory(mediaSourceFactory).build()
        }
    }

    private fun initializePlayer() {
        val url = videoUrl
        if (url.isNullOrBlank()) return
        // onStart and onResume can both call this on API 24 and up, and this check keeps them from
        // building a second player.
        if (exoPlayer != null) return

        val uri = toPlayableUri(url)
        val remote = isRemoteHttp(url)
        if (!remote && !url.startsWith("content://")) {
            File(url.removePrefix("file://"))
        }

        val progressContainer = view?.findViewById<View>(R.id.rl_progress_container)

        // Recorded here and removed in releasePlayer, so activePlaybackKeys holds the URL only
        // while this fragment owns a player.
        playbackResourceKey = url
        ChatMediaCache.getInstance(requireContext()).activePlaybackKeys.add(url)

        val player = buildPlayer(remote)
        playerView.player = player
        val mediaItem = MediaItem.fromUri(uri)
        player.setMediaItem(mediaItem)

        // The listener shows the progress overlay while buffering and hides it in every other
        // state and on errors. On each ready state it also asks for cache registration.
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> {
                        progressContainer?.visibility = View.VISIBLE
                    }

                    Player.STATE_READY -> {
                        progressContainer?.visibility = View.GONE
                        registerVideoInCache()
                    }

                    Player.STATE_ENDED, Player.STATE_IDLE -> {
                        progressContainer?.visibility = View.GONE
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                progressContainer?.visibility = View.GONE
            }
        })

        // Restores what releasePlayer saved; on the first start this is index 0, position 0 and
        // autoplay, and prepare then begins loading.
        player.playWhenReady = playWhenReady
        player.seekTo(currentWindow, playbackPosition)
        player.prepare()
        // Assigned last; from here the null check at the top blocks another build until
        // releasePlayer clears it.
        exoPlayer = player
    }

    /**
     * ویدیوی راه‌دور را یک بار در ChatMediaCache به‌عنوان کش‌شده ثبت می‌کند.
     */
    private fun registerVideoInCache() {
        if (videoRegisteredInCache) return
        val url = videoUrl ?: return
        // Only http(s) URLs are marked, and local files and content URIs return here without
        // setting the flag.
        if (!isRemoteHttp(url)) return
        // Set before the launch, so later ready states of the same player do not queue another
        // call.
        videoRegisteredInCache = true
        // Any exception from markVideoCached is swallowed and the flag stays set.
        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            try {
                ChatMediaCache.getInstance(requireContext()).markVideoCached(url)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Removes the key first, then reads position, index and playWhenReady from the live player
     * before releasing it. With no player, only the key and flag are cleared.
     */
    private fun releasePlayer() {
        playbackResourceKey?.let {
            ChatMediaCache.getInstance(requireContext()).activePlaybackKeys.remove(it)
        }
        playbackResourceKey = null
        videoRegisteredInCache = false

        exoPlayer?.let { player ->
            playbackPosition = player.currentPosition
            currentWindow = player.currentMediaItemIndex
            playWhenReady = player.playWhenReady
            player.release()
        }
        exoPlayer = null
    }

    override fun onStart() {
        super.onStart()
        // On API 24 and up the player lives from onStart to onStop, and below that from onResume
        // to onPause, matching the checks in onPause and onStop.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
        }

        // Posted on every start, even when no URL was given, so the main screen hides its action
        // bar while this fragment is shown.
        org.greenrobot.eventbus.EventBus.getDefault().post(PushEvent("HIDE_MAIN_ACTION_BAR"))
    }

    override fun onResume() {
        super.onResume()
        // The null check also catches API 24 and up when onStart built nothing; with a blank URL
        // the call simply returns again.
        if (Util.SDK_INT < Build.VERSION_CODES.N || exoPlayer == null) {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    /**
     * Each lookup is null-safe, so a controller layout that lacks any of these ids skips it.
     */
    private fun hideUnwantedControllerButtons() {
        playerView.findViewById<View>(R.id.imv_social_unlike_video)?.visibility = View.GONE
        playerView.findViewById<View>(R.id.imv_social_share)?.visibility = View.GONE
        playerView.findViewById<View>(R.id.imv_comment_video)?.visibility = View.GONE
        playerView.findViewById<View>(R.id.imv_view_number_video)?.visibility = View.GONE
        playerView.findViewById<View>(R.id.exo_rotate)?.visibility = View.GONE
        playerView.findViewById<View>(R.id.tv_player_like_count)?.visibility = View.GONE
        playerView.findViewById<View>(R.id.tv_social_comment_count)?.visibility = View.GONE
        playerView.findViewById<View>(R.id.tv_view_count_txt)?.visibility = View.GONE
    }

    companion object {
        private const val ARG_VIDEO_URL = "video_url"

        @JvmStatic
        fun newInstance(videoUrl: String): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle()
            args.putString(ARG_VIDEO_URL, videoUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
