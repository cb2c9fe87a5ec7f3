/*
 * Plays one video in a fragment with ExoPlayer and draws social controls over the player: like,
 * comment, view count, share and download. onCreateView merges playback options from the fragment
 * arguments and from the tile's eventData JSON, and an explicit argument always beats the parsed
 * payload. onViewCreated binds the control overlay, observes tile and file statistics and sets up
 * the engagement bar. The player is built in onResume through loadVideo and initVideoDetail,
 * paused in onPause with its position saved to shared preferences, and released in onStop and
 * onDestroy. In LMS mode a once-a-second loop posts quarter-step progress events over EventBus,
 * and the media URI can be swapped for a cached copy.
 */
package ir.selvilin.irana.mvvm.ui.fragment.video

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope

import com.downloader.PRDownloader
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.Gson

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.controller.utils.titleHistory
import ir.selvilin.irana.databinding.ExoPlayerControlViewBinding
import ir.selvilin.irana.databinding.FrgVideoPlayerBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.TileDetails
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.models.constants.ORIENTATION
import ir.selvilin.irana.mvvm.data.models.constants.PORTRAIT
import ir.selvilin.irana.mvvm.data.models.local.eventdata.VideoEventData
import ir.selvilin.irana.mvvm.data.models.local.eventdata.VideoEventPayloadParser
import ir.selvilin.irana.mvvm.data.repository.engagement.EngagementRepository
import ir.selvilin.irana.mvvm.data.repository.lms.LmsMediaCache
import ir.selvilin.irana.mvvm.data.repository.video.VideoRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.comment.CommentFragment
import ir.selvilin.irana.mvvm.ui.view.engagement.EngagementBarView
import ir.selvilin.irana.mvvm.util.EngagementTargetResolver
import ir.selvilin.irana.mvvm.util.Reformating

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment that owns the player, its overlay views and the permission flow for share and download;
 * most state lives in the fields below and is reset when the player is released.
 */
class VideoFragment : BaseFragment() {

    /**
     * Argument keys for playback options. When a key is present in the arguments, its value
     * overrides the matching field that onCreateView would otherwise take from the parsed video
     * payload.
     */
    companion object {
        const val ARG_AUTO_PLAY = "videoAutoPlay"
        const val ARG_LOOP = "videoLoop"
        const val ARG_MUTED = "videoMuted"
        const val ARG_ALLOW_DOWNLOAD = "videoAllowDownload"
        const val ARG_ALLOW_SHARE = "videoAllowShare"
        const val ARG_FULLSCREEN_ON_PLAY = "videoFullscreenOnPlay"
        const val ARG_SHOW_CONTROLS = "videoShowControls"
    }

    /**
     * Deleted in onDestroy when non-null.
     */
    var file: File? = null
    /**
     * Read from the "isLms" argument. It selects the cache-aware player, the progress ticker,
     * cache registration and comment channel type 4 in setupEngagementBar.
     */
    private var isLmsMode = false

    /**
     * Filled from the "videoUrl" argument, else from the payload key, else from the first
     * fileEventData url. initVideoDetail turns it into finalUrl.
     */
    var videoUrl: String? = null

    /** منبع قابل پخش */
    var finalUrl = ""
    /**
     * Built directly from BaseViewModelFactory in onCreateView with the app database repository.
     */
    lateinit var videoViewModel: VideoViewModel
    /**
     * Assigned to binding.encVideoPlayer in initVideoDetail and cleared in pausePlayer, so every
     * resume assigns it again before use.
     */
    private var mSimpleExoPlayerView: PlayerView? = null
    /**
     * Tile passed as "tileData". Its eventData feeds all parsing, serverId selects database and
     * SignalR stats, and id identifies LMS progress events.
     */
    var data = TileAdapterModel()
    /**
     * eventData parsed as a JSON array. It is null when parsing fails, and its first element
     * supplies url, orientation and allow flags.
     */
    var fileEventData: List<FileEventData>? = null
    /**
     * When false, and the tile is not a Video event, share and download are hidden along with the
     * bottom bar.
     */
    var showBar = true
    var showRotate = true
    /**
     * Tracks which orientation was last requested. rotateVideo flips it, fullscreen sets it, and
     * fullscreenOnPlay only acts while it is true.
     */
    private var portraitOrientation = false

    lateinit var binding: FrgVideoPlayerBinding
    lateinit var exoBinding: ExoPlayerControlViewBinding

    /**
     * The next three fields are snapshots taken by pausePlayer and restored by the reuse branch of
     * initVideoDetail.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    private var playWhenReady = false
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    /**
     * Starts true and can be changed in turn by "autoPlay", ARG_AUTO_PLAY and the payload. It is
     * forced false when the tile has a beforeVideo and this fragment is not in beforeVideoMode.
     */
    var autoPlay = true
    /**
     * True when this fragment is itself the pre-roll. It also stops fullscreenOnPlay from
     * rotating.
     */
    var beforeVideoMode = false
    private var showPlayerControls = true
    private var loopPlayback = false
    private var startMuted = false
    private var fullscreenOnPlay = false
    private var allowDownload = true
    private var allowShare = true
    /**
     * Toggled by the fullscreen button. exitImmersiveFullscreen checks it so it can be called
     * unconditionally from onStop.
     */
    private var isImmersiveFullscreen = false

    private var fullscreenLandscape = false
    /**
     * Passed to PRDownloader.cancel in onDestroy.
     */
    private var downloadId = -1
    /**
     * List order is the popup order, and the tapped position indexes this list directly.
     */
    private val playbackSpeeds = listOf(1.0f, 1.25f, 1.5f, 2.0f, 0.5f)
    private var currentSpeedIndex = 0
    private var shouldShowActionBarOnExit = true

    /**
     * Buffer durations in milliseconds for DefaultLoadControl: keep at least 10 s and at most 50 s
     * buffered, start after 2.5 s and resume after a rebuffer once 10 s are ready.
     */
    private var minBufferDuration = 10000
    private var maxBufferDuration = 50000
    private var minPlaybackStartBuffer = 2500
    private var minPlaybackResumeBuffer = 10000

    /**
     * Network watchdog. onLoadingChanged posts it 10 s ahead while offline, and the listener
     * removes it once playback is ready and playing.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    private var mRunnable = Runnable {
        // If playback still has not started after the delay, the player is stopped and the
        // network-error overlay replaces the play, replay and spinner views.
        if (exoPlayer != null && !exoPlayer!!.isPlaying) {
            // The position is captured before stop, so the retry tap, which reaches the reuse
            // branch of initVideoDetail, can seek back to it unless a position saved in shared
            // preferences replaces it.
            playbackPosition = exoPlayer!!.currentPosition
            exoPlayer!!.stop()
            binding.rlProgressContainer.visibility = View.GONE
            exoBinding.rlImvPlayVideo.visibility = View.GONE
            exoBinding.rlImvReplayVideo.visibility = View.GONE
            exoBinding.rlImvNetworkError.visibility = View.VISIBLE
        }
    }

    /**
     * Highest quarter step already posted. The replay button resets it to 0 so the steps are
     * posted again.
     */
    private var lastSentVideoProgress = 0
    private val videoProgressHandler = Handler(Looper.getMainLooper())
    /**
     * Self-rescheduling LMS progress ticker. It returns without rescheduling when not in LMS mode;
     * otherwise it reposts itself every second until removeCallbacks is called, even on ticks
     * where nothing is sent.
     */
    private val videoProgressRunnable = object : Runnable {
        override fun run() {
            if (!isLmsMode) return
            val player = exoPlayer
            if (player != null && player.isPlaying && player.duration > 0 && data.id > 0) {
                // Multiplying before dividing keeps integer precision. For example, 95000 ms of
                // 200000 ms gives 47 percent.
                val percent = ((player.currentPosition * 100) / player.duration).toInt()
                // Floors to a multiple of 25: 47 becomes 25 and 99 becomes 75, so the only
                // possible steps are 0, 25, 50, 75 and 100.
                val step = (percent / 25) * 25
                // Only rising steps are posted, so seeking backwards never sends an earlier step
                // again. Because the raw step is stored, a later step of 100 still passes this
                // check after 75.
                if (step > lastSentVideoProgress) {
                    lastSentVideoProgress = step
                    // از پرگرس 75 به بعد، 100 ارسال می‌شود
                    val toSend = if (step >= 75) 100 else step
                    // Message format is "LMS_VIDEO_PROGRESS_UPDATE#<id>#<percent>"; for example,
                    // tile 42 at step 50 posts "...#42#50".
                    EventBus.getDefault().post(
                        LoadAppEvent("LMS_VIDEO_PROGRESS_UPDATE#${data.id}#$toSend")
                    )
                }
            }
            // Rescheduled on every tick, including ticks where the player is paused or the
            // duration is unknown.
            videoProgressHandler.postDelayed(this, 1000L)
        }
    }
    /**
     * Tells onRequestPermissionsResult whether the pending request came from download rather than
     * share.
     */
    private var pendingDownloadAfterPermission = false
    /**
     * Parsed once in onCreateView and reused by setupEngagementBar.
     */
    private var videoPayload: VideoEventData? = null
    /**
     * Ensures markVideoCached is launched at most once per player. It is set before the launch and
     * reset in releasePlayer.
     */
    private var lmsVideoRegisteredInCache = false
    /**
     * URL this player has added to LmsMediaCache.activePlaybackKeys. releasePlayer and stopPlayer
     * remove it.
     */
    private var lmsPlaybackKey: String? = null
    /**
     * Set only when the engagement module probe reports the module as enabled.
     */
    private var engagementBarView: EngagementBarView? = null

    /**
     * Resolves options and the URL from the arguments and the payload, keeps the screen on,
     * creates the view model and inflates the layout. The player is not created here; onResume
     * creates it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Missing arguments or a missing key both mean non-LMS.
        isLmsMode = arguments?.getBoolean("isLms", false) ?: false

        arguments?.apply {
            if (this.containsKey("tileData")) {
                // The cast requires the stored serializable to be a TileAdapterModel. Without the
                // key, the default empty model is kept.
                data = this.getSerializable("tileData") as TileAdapterModel
            }
            if (this.containsKey("videoUrl")) {
                videoUrl = this.getString("videoUrl")
            }
            if (this.containsKey("showBar")) {
                showBar = this.getBoolean("showBar")
            }
            if (this.containsKey("showRotate")) {
                showRotate = this.getBoolean("showRotate")
            }
            if (this.containsKey("shouldShowActionBarOnExit")) {
                shouldShowActionBarOnExit = this.getBoolean("shouldShowActionBarOnExit")
            }
            // The legacy "autoPlay" key is read first with default true, and ARG_AUTO_PLAY below
            // overrides it when present.
            autoPlay = this.getBoolean("autoPlay", true)
            beforeVideoMode = this.getBoolean("beforeVideoMode", false)
            if (this.containsKey(ARG_AUTO_PLAY)) {
                autoPlay = this.getBoolean(ARG_AUTO_PLAY)
            }
            if (this.containsKey(ARG_SHOW_CONTROLS)) {
                showPlayerControls = this.getBoolean(ARG_SHOW_CONTROLS)
            }
            if (this.containsKey(ARG_LOOP)) {
                loopPlayback = this.getBoolean(ARG_LOOP)
            }
            if (this.containsKey(ARG_MUTED)) {
                startMuted = this.getBoolean(ARG_MUTED)
            }
            if (this.containsKey(ARG_FULLSCREEN_ON_PLAY)) {
                fullscreenOnPlay = this.getBoolean(ARG_FULLSCREEN_ON_PLAY)
            }
            if (this.containsKey(ARG_ALLOW_DOWNLOAD)) {
                allowDownload = this.getBoolean(ARG_ALLOW_DOWNLOAD)
            }
            if (this.containsKey(ARG_ALLOW_SHARE)) {
                allowShare = this.getBoolean(ARG_ALLOW_SHARE)
            }
        }
        // A parse error, for example when eventData holds a JSON object instead of an array,
        // yields null, and the later fallbacks apply.
        fileEventData = try {
            Gson().fromJson(
                data.eventData,
                Array<FileEventData>::class.java
            )?.toList()
        } catch (_: Exception) {
            null
        }
        videoPayload = VideoEventPayloadParser.parse(data.eventData)
        videoPayload?.let { payload ->
            if (payload.hasSource()) {
                // An explicit "videoUrl" argument is never replaced by the payload.
                if (videoUrl.isNullOrBlank()) {
                    val key = payload.resolvedKey()
                    // Keys that look absolute are used as they are. Anything else is appended to
                    // ApiService.getFile(), so "videos/a.mp4" becomes getFile() + "videos/a.mp4".
                    videoUrl = if (key.contains("://") || key.startsWith("http") || key.startsWith("www.")) {
                        key
                    } else {
                        ApiService.getFile() + key
                    }
                }
                // Each payload option applies only when its argument key is absent, which keeps
                // arguments in charge.
                if (arguments?.containsKey(ARG_AUTO_PLAY) != true) {
                    autoPlay = payload.autoplay
                }
                if (arguments?.containsKey(ARG_SHOW_CONTROLS) != true) {
                    showPlayerControls = payload.controls
                }
                if (arguments?.containsKey(ARG_LOOP) != true) {
                    loopPlayback = payload.loop
                }
                if (arguments?.containsKey(ARG_MUTED) != true) {
                    startMuted = payload.muted
                }
                if (arguments?.containsKey(ARG_FULLSCREEN_ON_PLAY) != true) {
                    fullscreenOnPlay = payload.fullscreenOnPlay
                }
                if (arguments?.containsKey(ARG_ALLOW_DOWNLOAD) != true) {
                    allowDownload = payload.allowDownload
                }
                if (arguments?.containsKey(ARG_ALLOW_SHARE) != true) {
                    allowShare = payload.allowShare
                }
            }
        }
        // Last fallback: the first file entry's url, used only when no URL came from the arguments
        // or the payload.
        if (!fileEventData.isNullOrEmpty() && (videoUrl.isNullOrEmpty())) {
            videoUrl = fileEventData!![0].url
        }
        // Runs after the arguments and the payload, so a tile with a pre-roll never autoplays its
        // main video, whatever the other settings say.
        if (!data.beforeVideo.isNullOrEmpty() && !beforeVideoMode) {
            autoPlay = false
        }

        // onDestroy clears this flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        videoViewModel = BaseViewModelFactory(
            MApp.applicationContext(),
            VideoRepository(MApp.database!!)
        ).create(VideoViewModel::class.java)
        binding = FrgVideoPlayerBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Binds the overlay, requests ExFile info, observes stats, applies the screen-capture flag and
     * initial visibility, sets up share and engagement, loads settings and asks SignalR for the
     * tile's info.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The control overlay is looked up by id inside the player layout and cast to its
        // generated binding type, so every later exoBinding access depends on this bind.
        exoBinding = DataBindingUtil.bind<ViewDataBinding>(
            binding.root.findViewById(
                R.id.rlExoPlayerLayout
            )
        ) as ExoPlayerControlViewBinding

        val isExFileEvent = data.event == "ExFile"
        val isVideoTileEvent = data.event == "Video"

        // For ExFile events the two checks choose between requesting info by the known tile id and
        // requesting it by the video URL together with titleHistory.
        if (isExFileEvent && videoUrl != null) {
            if (videoViewModel.exFileInfo != null)
                videoViewModel.invokeGetExFileInfo(SignalRExFileData(videoViewModel.exFileInfo!!.tileId!!, "", ""))
            if (videoViewModel.exFileInfo == null)
                videoViewModel.invokeGetExFileInfo(SignalRExFileData(0, videoUrl!!, titleHistory))
        }

        // Room-style LiveData keyed by serverId. Nothing is updated when serverId is 0.
        getTileInfo().observe(viewLifecycleOwner) { tile ->
            if (data.serverId != 0) {
                if (null != tile) {

                    // The view count adds the settings offset; a tile with 120 views and plusView
                    // 30 shows convertScore(150). A null plusView shows "0".
                    exoBinding.tvViewCountTxt.text =
                        if (mainViewModel.settingsExtraData!!.plusView != null) {
                            Reformating.convertScore(
                                tile.viewCount + mainViewModel.settingsExtraData!!.plusView.toLong()
                            )
                        } else "0"

                    // For ExFile tiles, comments and likes come from the getFileInfo observer
                    // below instead of the tile row.
                    if (!isExFileEvent) {
                        exoBinding.tvSocialCommentCount.text = tile.cmCount.toString()
                        exoBinding.tvPlayerLikeCount.text =
                            if (mainViewModel.settingsExtraData!!.plusLike != null) {
                                Reformating.convertScore(
                                    tile.likeCount + mainViewModel.settingsExtraData!!.plusLike.toLong()
                                )
                            } else "0"

                        if (tile.liked) {
                            exoBinding.imvSocialLikedVideo.visibility = View.VISIBLE
                            exoBinding.imvSocialUnlikeVideo.visibility = View.GONE
                        } else {
                            exoBinding.imvSocialLikedVideo.visibility = View.GONE
                            exoBinding.imvSocialUnlikeVideo.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // No tile row yet: counts show zero and the unliked icon is shown.
                    exoBinding.tvViewCountTxt.text = "0"
                    if (!isExFileEvent) {
                        exoBinding.tvSocialCommentCount.text = "0"
                        exoBinding.tvPlayerLikeCount.text = "0"
                        exoBinding.imvSocialLikedVideo.visibility = View.GONE
                        exoBinding.imvSocialUnlikeVideo.visibility = View.VISIBLE
                    }
                }

            }
        }


        // ExFile path: observes file info by URL and stores it on the view model, where the
        // comment and like handlers read its tileId.
        if (isExFileEvent) {
            videoViewModel.getFileInfo(videoUrl!!).observe(viewLifecycleOwner) {
                if (null != it) {
                    videoViewModel.exFileInfo = it
                    if (!isLmsMode) {
                        // In LMS mode data.id stays the LMS id, because progress events and the
                        // engagement channel depend on it.
                        it.tileId?.let { tid -> data.id = tid }
                    }
                    // Comments are enabled only once file info exists, because the ExFile comment
                    // handler needs its tileId.
                    exoBinding.imvCommentVideo.alpha = 1f
                    exoBinding.imvCommentVideo.isClickable = true
                    exoBinding.imvCommentVideo.isEnabled = true
                    exoBinding.tvSocialCommentCount.text = it.commentCount?.toString() ?: "0"

                    // The view count adds the settings offset; for example, 10 views with plusView
                    // 5 is convertScore(15).
                    exoBinding.tvViewCountTxt.text = if (it.viewedCount != null) {
                        Reformating.convertScore(
                            it.viewedCount!!.toLong() + mainViewModel.settingsExtraData!!.plusView.toLong()
                        )
                    } else "0"
                    exoBinding.tvPlayerLikeCount.text = if (it.likeCount != null) {
                        Reformating.convertScore(
                            it.likeCount!!.toLong() + mainViewModel.settingsExtraData!!.plusLike.toLong()
                        )
                    } else "0"
                    // A null isLiked is treated as not liked.
                    if (it.isLiked != null && it.isLiked!!) {
                        exoBinding.imvSocialLikedVideo.alpha = 1F
                        exoBinding.imvSocialLikedVideo.visibility = View.VISIBLE
                        exoBinding.imvSocialLikedVideo.isClickable = true
                        exoBinding.imvSocialLikedVideo.isEnabled = true
                        exoBinding.imvSocialUnlikeVideo.visibility = View.GONE
                    } else {
                        exoBinding.imvSocialUnlikeVideo.alpha = 1F
                        exoBinding.imvSocialLikedVideo.visibility = View.GONE
                        exoBinding.imvSocialUnlikeVideo.visibility = View.VISIBLE
                        exoBinding.imvSocialUnlikeVideo.isClickable = true
                        exoBinding.imvSocialUnlikeVideo.isEnabled = true
                    } }
                else {
                    exoBinding.tvSocialCommentCount.text = "0"
                    exoBinding.tvViewCountTxt.text = "0"
                    exoBinding.tvPlayerLikeCount.text = "0"
                    exoBinding.imvSocialLikedVideo.visibility = View.GONE
                    exoBinding.imvSocialUnlikeVideo.visibility = View.VISIBLE
                }

            }
        }

        // Block screen capture unless the share type is 0
        val settings = videoViewModel.settingsInfo?.value
        // Settings that are missing or not yet loaded count as restricted, so FLAG_SECURE is set;
        // onDestroy clears it.
        if (settings == null || settings.shareType != 0) {
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // Video tiles never show the old like, comment or view controls. Other tiles follow the
        // first file entry, and without one every control is allowed.
        val fileMeta = fileEventData?.getOrNull(0)
        val allowLike = when {
            isVideoTileEvent -> false
            fileMeta != null -> fileMeta.allowLike
            else -> true
        }
        val allowComment = when {
            isVideoTileEvent -> false
            fileMeta != null -> fileMeta.allowComment
            else -> true
        }
        val allowViewCount = when {
            isVideoTileEvent -> false
            fileMeta != null -> fileMeta.allowViewCount
            else -> true
        }

        exoBinding.apply {
            imvSocialUnlikeVideo.visibility = if (allowLike) View.VISIBLE else View.GONE
            // The liked icon always starts hidden; the observers above later choose between liked
            // and unliked.
            imvSocialLikedVideo.visibility = View.GONE
            tvPlayerLikeCount.visibility = if (allowLike) View.VISIBLE else View.GONE
            imvCommentVideo.visibility = if (allowComment) View.VISIBLE else View.GONE
            tvSocialCommentCount.visibility = if (allowComment) View.VISIBLE else View.GONE
            imvViewNumberVideo.visibility = if (allowViewCount) View.VISIBLE else View.GONE
            tvViewCountTxt.visibility = if (allowViewCount) View.VISIBLE else View.GONE
        }

        // initShareCommentViews runs first. setupEngagementBar may later hide the old controls
        // asynchronously once its probe succeeds.
        initShareCommentViews(isVideoTileEvent)
        setupEngagementBar(isExFileEvent, isVideoTileEvent)

        videoViewModel.loadBaseSettings()

        // Asks the SignalR socket for the tile's info by serverId; this is skipped for tiles
        // without a server id.
        if (data.serverId != 0) {
            SignalRWebSocket.instance(MApp.applicationContext())
                .invokeMethod(SignalMethods.GET_TILE_INFO.value, data.serverId)
        }

    }

    /**
     * LiveData from the database's full-tiles table for the current serverId.
     */
    private fun getTileInfo(): LiveData<FullTiles?> {
        return MApp.database!!.fullTilesDao.getTileInfo(data.serverId)
    }

    /**
     * Called from onResume and from the network-retry tap. It fetches the tile log on the IO
     * dispatcher, then builds or resumes the player on the main thread.
     */
    private fun loadVideo() {
        if (!showRotate) {
            exoBinding.exoRotate.visibility = (View.GONE)
        }

        // GlobalScope is not tied to the fragment, so the isResumed check below is what stops
        // initVideoDetail from running after the user has left.
        GlobalScope.launch(Dispatchers.Main) {
            val log = withContext(Dispatchers.IO) {
                fetchTileLog()
            }
            if (!isResumed) return@launch
            initVideoDetail(log)

        }
    }

    /**
     * Chooses the orientation and buffering, resolves finalUrl, restores any saved position, then
     * either resumes the existing player or builds a new one with its listener. Click wiring
     * happens only on the build path, and listeners set on the first build stay on the same bound
     * views.
     */
    private fun initVideoDetail(_tileDetail: TileDetails?) {
        // Orientation comes from the eventData key, and the first file entry overrides it when
        // present.
        var orientation = MApp.appUtils().getDataFromString(data.eventData, ORIENTATION)
        if (!fileEventData.isNullOrEmpty()) {
            orientation = fileEventData!![0].orientation
        }
        fullscreenLandscape = orientation != PORTRAIT
        // Any non-empty value other than PORTRAIT requests landscape. An empty string requests
        // portrait even though fullscreenLandscape was set true above.
        if (orientation != PORTRAIT && orientation.isNotEmpty()) {
            portraitOrientation = false
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            portraitOrientation = true
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        if (mSimpleExoPlayerView == null)
            mSimpleExoPlayerView = binding.encVideoPlayer

        // 64 KiB allocation segments with trim-on-reset. With time not prioritized over size, the
        // default target byte size can end buffering before the time thresholds are reached.
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 64 * 1024))
            .setBufferDurationsMs(
                minBufferDuration,
                maxBufferDuration,
                minPlaybackStartBuffer,
                minPlaybackResumeBuffer
            )
            .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
            .setPrioritizeTimeOverSizeThresholds(false)
            .build()

        // Priority is videoUrl, then the first file's fileName, then an empty string.
        finalUrl = videoUrl?.takeIf { it.isNotEmpty() }
            ?: fileEventData?.takeIf { it.isNotEmpty() }?.get(0)?.fileName
                    ?: ""

        // Nothing to play: the spinner is hidden and the method returns before the player and the
        // click handlers are set up.
        if (finalUrl.isBlank()) {
            binding.rlProgressContainer.visibility = View.GONE
            return
        }

        if (!(finalUrl.contains("://") || finalUrl.startsWith("http") || finalUrl.startsWith("www"))) {
            finalUrl = ApiService.getFile() + finalUrl
        }

        // Positions are stored per URL under "pos_" + finalUrl in the "VideoProgress" preferences
        // by pausePlayer; a stored value above 0 replaces the in-memory position.
        val sharedPref = requireContext().getSharedPreferences("VideoProgress", Context.MODE_PRIVATE)
        val savedPosition = sharedPref.getLong("pos_${finalUrl}", 0L)
        if (savedPosition > 0L) {
            playbackPosition = savedPosition
        }

        // onStop releases the player, so this branch is reached after a pause without a stop, or
        // by the network retry after the watchdog stopped playback.
        if (exoPlayer != null) {
            exoPlayer!!.prepare()
            exoPlayer!!.seekTo(currentWindow, playbackPosition)

            // The view reference was assigned again above after pausePlayer cleared it. Here the
            // controller is always enabled, whatever showPlayerControls says.
            mSimpleExoPlayerView!!.apply {
                useController = true
                player = exoPlayer
            }

            exoPlayer!!.playWhenReady = playWhenReady
            if (playWhenReady) {
                exoPlayer!!.play()
            }
            binding.rlProgressContainer.visibility = View.GONE
            return
        } else {
            // LMS players send auth headers and can read through the shared cache; other players
            // use the default source factory.
            exoPlayer = if (isLmsMode) {
                buildLmsCacheAwarePlayer(loadControl)
            } else {
                SimpleExoPlayer.Builder(requireActivity())
                    .setLoadControl(loadControl)
                    .setMediaSourceFactory(DefaultMediaSourceFactory(requireContext()))
                    .build()
            }

            // LMS: resolve cached file URI asynchronously, build MediaItem from it
            val initialUrl = finalUrl
            // The key is registered before resolution starts, so the cache sees this URL as in use
            // for as long as the player holds it.
            if (isLmsMode) {
                lmsPlaybackKey = initialUrl
                lmsPlaybackKey?.let { key ->
                    LmsMediaCache.getInstance(requireContext()).activePlaybackKeys.add(key)
                }
                // Playback starts on finalUrl straight away. If resolve returns a different URI,
                // the media item is swapped and the current position carried over.
                GlobalScope.launch(Dispatchers.IO) {
                    val resolvedUrl = LmsMediaCache.getInstance(requireContext())
                        .resolve(finalUrl)
                    withContext(Dispatchers.Main) {
                        // When resolve returns the same URL, nothing changes.
                        if (resolvedUrl != finalUrl) {
                            exoPlayer?.let { player ->
                                val position = player.currentPosition
                                player.setMediaItem(
                                    MediaItem.Builder()
                                        .setUri(resolvedUrl)
                                        .setMimeType(MimeTypes.APPLICATION_MP4)
                                        .build()
                                )
                                player.seekTo(position)
                                player.prepare()
                            }
                        }
                    }
                }
            }

            // The MIME type is set to MP4, so the choice of media source does not depend on the
            // URL's extension.
            val mediaItem = MediaItem.Builder()
                .setUri(finalUrl)
                .setMimeType(MimeTypes.APPLICATION_MP4)
                .build()
            exoPlayer!!.apply {
                setMediaItem(mediaItem)
                // The position is restored before prepare, so loading starts at the saved point.
                seekTo(currentWindow, playbackPosition)
                volume = if (startMuted) 0f else 1f
                // REPEAT_MODE_ONE replays the single item without end; otherwise playback ends and
                // the listener shows replay.
                repeatMode = if (loopPlayback) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            }
            mSimpleExoPlayerView!!.apply {
                useController = showPlayerControls
                requestFocus()
                player = exoPlayer
            }

            mSimpleExoPlayerView!!.player!!.prepare()
            mSimpleExoPlayerView!!.player!!.playWhenReady = autoPlay
            val player = mSimpleExoPlayerView!!.player
            if (autoPlay)
                player!!.play()
            // The spinner stays until the listener sees READY while playback is wanted.
            binding.rlProgressContainer.visibility = View.VISIBLE


            exoPlayer!!.addListener(object : Player.Listener {
                // The watchdog is armed only when the device is offline and playback is neither
                // running nor ready. Several posts can pile up, and removeCallbacks clears all of
                // them.
                override fun onLoadingChanged(isLoading: Boolean) {
                    if (!MApp.appUtils().isNetworkAvailable(MApp.applicationContext()))
                        if (!exoPlayer!!.isPlaying
                            && exoPlayer!!.playbackState != Player.STATE_READY
                        ) {
                            mHandler.postDelayed(mRunnable, 10000)
                        }
                }

                // The first block handles one-time fullscreen, the LMS ticker and cache
                // registration; the second block chooses which overlay button is shown.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (playbackState == Player.STATE_READY && playWhenReady) {
                        // On the first ready-and-playing state in portrait, the screen rotates to
                        // landscape once. Clearing portraitOrientation stops it from happening
                        // again.
                        if (fullscreenOnPlay && !beforeVideoMode && portraitOrientation) {
                            activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            portraitOrientation = false
                            fullscreenLandscape = true
                        }
                        if (isLmsMode) {
                            // Removing the callbacks before posting keeps a single ticker loop,
                            // even though onResume may already have started one.
                            videoProgressHandler.removeCallbacks(videoProgressRunnable)
                            if (isLmsMode) {
                                videoProgressHandler.post(videoProgressRunnable)
                            }
                        }
                        // The first successful playback registers the URL once per player through
                        // the lmsVideoRegisteredInCache guard.
                        if (isLmsMode) registerLmsVideoInCache(finalUrl)
                    } else {
                        // Every other state, such as paused, buffering or ended, stops the ticker.
                        videoProgressHandler.removeCallbacks(videoProgressRunnable)
                    }
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        if (!isDetached) {
                            binding.rlProgressContainer.visibility = View.GONE
                            exoBinding.rlImvPlayVideo.visibility = View.GONE
                            exoBinding.rlImvReplayVideo.visibility = View.GONE
                            exoBinding.rlImvNetworkError.visibility = View.GONE
                            exoBinding.rlImvPauseVideo.visibility = View.VISIBLE
                            mHandler.removeCallbacks(mRunnable)
                        }
                    } else if (playbackState == Player.STATE_ENDED) {
                        // The end of playback always posts 100, whatever step was last sent.
                        if (isLmsMode && data.id > 0) {
                            EventBus.getDefault().post(
                                LoadAppEvent("LMS_VIDEO_PROGRESS_UPDATE#${data.id}#100")
                            )
                        }
                        // Ended shows replay and hides the play and pause buttons.
                        if (!isDetached) {
                            binding.rlProgressContainer.visibility = View.GONE
                            exoBinding.rlImvPlayVideo.visibility = View.GONE
                            exoBinding.rlImvPauseVideo.visibility = View.GONE
                            exoBinding.rlImvReplayVideo.visibility = View.VISIBLE
                        }
                    } else if (playWhenReady && playbackState != Player.STATE_READY) {
                        if (!isDetached) {
                            binding.rlProgressContainer.visibility = View.VISIBLE
                            exoBinding.rlImvPlayVideo.visibility = View.GONE
                            exoBinding.rlImvReplayVideo.visibility = View.GONE
                            exoBinding.rlImvPauseVideo.visibility = View.GONE
                        }
                    } else if (!playWhenReady) {
                        if (!isDetached) {
                            exoBinding.rlImvPlayVideo.visibility = View.VISIBLE
                            exoBinding.rlImvReplayVideo.visibility = View.GONE
                            exoBinding.rlImvPauseVideo.visibility = View.GONE
                        }
                    }
                }
            })
        }

        exoBinding.apply {
            exoRotate.setOnClickListener {
                rotateVideo()
            }
            setupFullscreenButton()
            // The buttons only toggle playWhenReady; the listener above also updates the overlay
            // when the state changes.
            rlImvPlayVideo.setOnClickListener {
                exoPlayer!!.playWhenReady = true
                exoBinding.rlImvPlayVideo.visibility = View.GONE
                exoBinding.rlImvPauseVideo.visibility = View.VISIBLE
            }
            rlImvPauseVideo.setOnClickListener {
                exoPlayer!!.playWhenReady = false
                exoBinding.rlImvPlayVideo.visibility = View.VISIBLE
                exoBinding.rlImvPauseVideo.visibility = View.GONE
            }
            // Resetting the step lets the quarter progress events post again on a second viewing.
            rlImvReplayVideo.setOnClickListener {
                lastSentVideoProgress = 0
                exoPlayer!!.seekTo(0)
                exoPlayer!!.playWhenReady = true
            }
            // The tap is ignored while still offline; once online it reloads through loadVideo.
            rlImvNetworkError.setOnClickListener {
                if (MApp.appUtils().isNetworkAvailable(MApp.applicationContext())) {
                    exoBinding.rlImvNetworkError.visibility = View.GONE
                    loadVideo()
                }
            }

            tvVideoSpeed?.setOnClickListener { anchor ->
                    val popup = ListPopupWindow(requireContext())
                    popup.anchorView = anchor

                    val labels = playbackSpeeds.map {
                        // Whole speeds drop the decimal, so 1.0 shows "1x" and 1.25 shows "1.25x".
                        if (it % 1f == 0f) "${it.toInt()}x" else "${it}x"
                    }
                    popup.setAdapter(
                        ArrayAdapter(
                            requireContext(),
                            R.layout.item_playback_speed,
                            labels
                        )
                    )

                    // 60 dp converted to pixels with the screen density.
                    popup.width = (60 * resources.displayMetrics.density).toInt()
                    popup.setDropDownGravity(Gravity.CENTER_HORIZONTAL)

                    popup.setOnItemClickListener { _, _, position, _ ->
                        val speed = playbackSpeeds[position]
                        currentSpeedIndex = position

                        // The button shows the raw float, so picking 1.0 shows "1.0x" while the
                        // list shows "1x".
                        tvVideoSpeed?.text = "${speed}x"
                        // PlaybackParameters(speed) changes only the speed and leaves pitch at 1.
                        exoPlayer?.setPlaybackParameters(PlaybackParameters(speed))
                        popup.dismiss()
                    }

                    popup.show()
            }
            // ExFile tiles route comments and likes through exFileInfo.tileId; other tiles use
            // serverId and the app utilities.
            if (data.event == "ExFile") {
                imvCommentVideo.setOnClickListener {
                    // Playback is paused and the screen set to portrait before the comment page is
                    // pushed with the current fragment saved.
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    exoPlayer?.setPlayWhenReady(false)
                    exoPlayer?.pause()
                    // Nothing happens until file info with a tileId has loaded.
                    videoViewModel.exFileInfo?.tileId?.let {
                        mainViewModel.pageId = it.toString()
                        MApp.dataParser.pageHistory!!.add(FullTiles())
                        mFragmentNavigation!!.pushFragmentSaveCurrent(
                            CommentFragment.newInstance(it.toString(), true)
                        )
                    }
                }

                exoBinding.imvSocialLikedVideo.setOnClickListener {
                    // Both icons call setLike with the same tile id; only the icon animation
                    // differs.
                    videoViewModel.exFileInfo?.let { videoViewModel.setLike(it.tileId!!) }
                    setUnLikeAnim()
                }
                exoBinding.imvSocialUnlikeVideo.setOnClickListener {
                    videoViewModel.exFileInfo?.let { videoViewModel.setLike(it.tileId!!) }
                    setLikeAnim()
                }

            } else {
                imvCommentVideo.setOnClickListener {
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    exoPlayer?.setPlayWhenReady(false)
                    exoPlayer?.pause()
                    mainViewModel.pageId = data.serverId.toString()
                    MApp.dataParser.pageHistory!!.add(FullTiles())
                    mFragmentNavigation!!.pushFragmentSaveCurrent(
                        CommentFragment.newInstance(data.serverId.toString())
                    )
                }

                exoBinding.imvSocialLikedVideo.setOnClickListener {
                    // Like and unlike go through the app utilities keyed by serverId.
                    MApp.appUtils().setUnLike(data.serverId.toString())
                    setUnLikeAnim()
                }
                exoBinding.imvSocialUnlikeVideo.setOnClickListener {
                    MApp.appUtils().setLike(data.serverId.toString())
                    setLikeAnim()
                }

            }

            // Share asks for storage permission when needed; once granted,
            // onRequestPermissionsResult continues with shareContent.
            exoBinding.imvSocialShare.setOnClickListener {
                checkPermission()
            }
        }
    }

    /**
     * Alpha and clickability change at once. The visibility swap is dispatched to the main thread,
     * so it runs after the current click has been handled.
     */
    private fun setUnLikeAnim() {
        exoBinding.imvSocialLikedVideo.alpha = 0F
        exoBinding.imvSocialLikedVideo.isClickable = false
        exoBinding.imvSocialLikedVideo.isEnabled = false
        exoBinding.imvSocialUnlikeVideo.alpha = 1F
        exoBinding.imvSocialUnlikeVideo.isClickable = true
        exoBinding.imvSocialUnlikeVideo.isEnabled = true

        GlobalScope.launch(Dispatchers.Main) {
            exoBinding.imvSocialLikedVideo.visibility = View.GONE
            exoBinding.imvSocialUnlikeVideo.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of setUnLikeAnim: the liked icon becomes active and visible, and the unliked icon is
     * disabled.
     */
    private fun setLikeAnim() {
        exoBinding.imvSocialLikedVideo.alpha = 1F
        exoBinding.imvSocialLikedVideo.isClickable = true
        exoBinding.imvSocialLikedVideo.isEnabled = true
        exoBinding.imvSocialUnlikeVideo.alpha = 0F
        exoBinding.imvSocialUnlikeVideo.isClickable = false
        exoBinding.imvSocialUnlikeVideo.isEnabled = false

        GlobalScope.launch(Dispatchers.Main) {
            exoBinding.imvSocialLikedVideo.visibility = View.VISIBLE
            exoBinding.imvSocialUnlikeVideo.visibility = View.GONE
        }
    }

    /**
     * Flips between sensor landscape and sensor portrait, based on the last requested orientation.
     */
    private fun rotateVideo() {
        requireActivity().requestedOrientation = if (portraitOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        portraitOrientation = !portraitOrientation
    }

    /**
     * The fullscreen button is always shown, whatever the other options say.
     */
    private fun setupFullscreenButton() {
        val visible = View.VISIBLE
        exoBinding.exoFullscreenButton.visibility = visible
        exoBinding.exoFullscreenButton.setOnClickListener {
            toggleImmersiveFullscreen()
        }
    }

    /**
     * Entering fullscreen hides the app header over EventBus, sets the window fullscreen flag,
     * requests landscape and makes the player view immersive; leaving it goes through
     * exitImmersiveFullscreen.
     */
    private fun toggleImmersiveFullscreen() {
        isImmersiveFullscreen = !isImmersiveFullscreen
        if (isImmersiveFullscreen) {
            EventBus.getDefault().post(LoadAppEvent("HIDE_HEADER_FULL_SCREEN"))
            shouldShowActionBarOnExit = true
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            portraitOrientation = false

            exoBinding.exoFullscreenIcon.setImageResource(R.drawable.ic_fullscreen_shrink)

            // With sticky immersive mode, the system bars reappear briefly on a swipe and then
            // hide again.
            mSimpleExoPlayerView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            exitImmersiveFullscreen()
        }
    }

    /**
     * Restores page chrome after immersive fullscreen on the video screen.
     * Called when toggling off fullscreen or when leaving this fragment.
     */
    private fun exitImmersiveFullscreen() {
        // A no-op when not in fullscreen, which lets onStop call it every time.
        if (!isImmersiveFullscreen) return

        isImmersiveFullscreen = false
        EventBus.getDefault().post(LoadAppEvent("SHOW_HEADER"))
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // Leaving fullscreen always returns to portrait, even for landscape videos.
        portraitOrientation = true

        exoBinding.exoFullscreenIcon.setImageResource(R.drawable.ic_fullscreen_expand)

        mSimpleExoPlayerView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * Share follows allowShare unless a non-Video tile has a file entry, in which case that entry
     * decides. Both share and download also need showBar or a Video tile.
     */
    private fun initShareCommentViews(isVideoTileEvent: Boolean = false) {
        exoBinding.apply {
            var shareAllowed = allowShare
            if (!isVideoTileEvent && !fileEventData.isNullOrEmpty()) {
                shareAllowed = fileEventData!![0].allowShare
            }
            imvSocialShare.visibility =
                if (shareAllowed && (showBar || isVideoTileEvent)) View.VISIBLE else View.GONE
            imvSocialDownload.visibility =
                if (allowDownload && (showBar || isVideoTileEvent)) View.VISIBLE else View.GONE
            // The download click is attached even when the icon is hidden.
            imvSocialDownload.setOnClickListener { checkDownloadPermission() }
            if (!showBar && !isVideoTileEvent) {
                rlSocialBottomBar.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the engagement config from ids and allow flags, then probes the module. Only when it
     * is enabled does an EngagementBarView replace the old controls.
     */
    private fun setupEngagementBar(isExFileEvent: Boolean, isVideoTileEvent: Boolean) {
        val payload = videoPayload ?: VideoEventPayloadParser.parse(data.eventData)
        val fileMeta = fileEventData?.getOrNull(0)
        // In LMS mode the LMS id is used first, then serverId, else 0; LMS id 42 gives 42, and a
        // non-LMS tile with serverId 7 gives 7.
        val serverContentId =
            when {
                isLmsMode && data.id > 0 -> data.id.toLong()
                data.serverId > 0 -> data.serverId.toLong()
                else -> 0L
            }
        val commentType = if (isLmsMode) 4 else 1
        // Unlike onViewCreated, Video tiles take their allow flags from the payload here.
        val allowCount = when {
            isVideoTileEvent -> payload.allowLike
            fileMeta != null -> fileMeta.allowLike
            else -> true
        }
        val allowCm = when {
            isVideoTileEvent -> payload.allowComment
            fileMeta != null -> fileMeta.allowComment
            else -> true
        }
        val allowVc = when {
            isVideoTileEvent -> payload.allowViewCount
            fileMeta != null -> fileMeta.allowViewCount
            else -> true
        }
        val eventLabel = when {
            isExFileEvent -> "ExFile"
            isVideoTileEvent -> "Video"
            else -> data.event.orEmpty()
        }
        // The file id comes from the payload first, then the first file entry, else 0.
        val legacyFileId =
            when {
                payload.fileId > 0 -> payload.fileId.toLong()
                (fileMeta?.id ?: 0) > 0 -> fileMeta!!.id.toLong()
                else -> 0L
            }
        // The media hint is videoUrl, or the payload key when no URL was resolved.
        val engagementKey =
            EngagementTargetResolver.normalizeEventData(
                data.eventData,
                eventLabel,
                videoUrl ?: payload.resolvedKey()
            )
        val engagementConfig = EngagementTargetResolver.buildConfig(
            eventName = eventLabel,
            eventData = engagementKey,
            fileId = legacyFileId,
            channelId = serverContentId,
            channelType = commentType,
            allowLike = allowCount,
            allowComment = allowCm,
            allowViewCount = allowVc,
            mediaUrlHint = videoUrl ?: payload.resolvedKey()
        )

        // Runs in the view lifecycle scope, so it is cancelled if the view is destroyed before the
        // probe returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val moduleEnabled = EngagementRepository().probeModuleEnabled()
            if (!moduleEnabled) return@launch

            hideLegacyEngagementControls()
            val bar = EngagementBarView(requireContext())
            engagementBarView = bar
            bar.attach(this@VideoFragment)
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            // Inserted at index 0, so the bar becomes the first child of the bottom bar.
            exoBinding.rlSocialBottomBar.addView(bar, 0, params)
            bar.bind(engagementConfig)
        }
    }

    /**
     * Hides every old like, comment and view control, and hides the first bottom-bar child unless
     * it is the engagement bar.
     */
    private fun hideLegacyEngagementControls() {
        exoBinding.apply {
            imvSocialUnlikeVideo.visibility = View.GONE
            imvSocialLikedVideo.visibility = View.GONE
            tvPlayerLikeCount.visibility = View.GONE
            imvCommentVideo.visibility = View.GONE
            tvSocialCommentCount.visibility = View.GONE
            imvViewNumberVideo.visibility = View.GONE
            tvViewCountTxt.visibility = View.GONE
            // Because of the type check, a second call after the bar is added leaves the bar
            // visible.
            if (rlSocialBottomBar.childCount > 0) {
                val child = rlSocialBottomBar.getChildAt(0)
                if (child !is EngagementBarView) {
                    child?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Downloads at once when permission is already granted; otherwise it records that the request
     * is for a download.
     */
    private fun checkDownloadPermission() {
        if (isStoragePermissionGranted()) downloadContent()
        else requestStoragePermissionForDownload()
    }

    /**
     * Does nothing when finalUrl is blank, which happens when initVideoDetail found no source.
     */
    private fun downloadContent() {
        if (finalUrl.isBlank()) return
        videoViewModel.downloadVideoFile(requireContext(), finalUrl, data.title)
    }

    private fun requestStoragePermissionForDownload() {
        pendingDownloadAfterPermission = true
        requestStoragePermission()
    }

    /**
     * Stores playWhenReady, position and window for the reuse branch, pauses without releasing,
     * and saves the position per URL.
     */
    private fun pausePlayer() {
        if (exoPlayer != null) {
            playWhenReady = exoPlayer!!.playWhenReady
            playbackPosition = exoPlayer!!.currentPosition
            currentWindow = exoPlayer!!.currentWindowIndex
            exoPlayer!!.playWhenReady = false
        }

        // A position of 0 is not written, so an older saved position stays in place.
        if (finalUrl.length > 0 && playbackPosition > 0) {
            val sharedPref = requireContext().getSharedPreferences("VideoProgress", Context.MODE_PRIVATE)
            sharedPref.edit().putLong("pos_$finalUrl", playbackPosition).apply()
        }
        mSimpleExoPlayerView = null
    }

    /**
     * EventBus registration here is matched by unregister in onStop. The posts ask the app to
     * close the music player and hide the header.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(LoadAppEvent("CLOSE_MUSIC_PLAYER"))
        EventBus.getDefault().post(LoadAppEvent("HIDE_HEADER_FULL_SCREEN"))
    }

    /**
     * loadVideo runs before super.onResume; its coroutine checks isResumed only after the IO
     * fetch, by which time the fragment is resumed. The LMS ticker is restarted as a single loop.
     */
    override fun onResume() {
        loadVideo()
        super.onResume()
        videoProgressHandler.removeCallbacks(videoProgressRunnable)
        if (isLmsMode) videoProgressHandler.post(videoProgressRunnable)
    }

    /**
     * Pauses and saves state, then stops the ticker.
     */
    override fun onPause() {
        pausePlayer()
        super.onPause()
        videoProgressHandler.removeCallbacks(videoProgressRunnable)
    }

    /**
     * Releases the player, so the next onResume builds a new one and restores the position from
     * shared preferences. It also restores portrait, the header and normal window flags.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        exitImmersiveFullscreen()
        releasePlayer()
        activity?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        EventBus.getDefault().post(LoadAppEvent("SHOW_HEADER"))
        super.onStop()
    }

    /**
     * Clears the secure and keep-screen-on flags, deletes any temporary file, cancels the download
     * id, removes the watchdog and releases again, which does nothing when onStop already
     * released.
     */
    override fun onDestroy() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()

        file?.delete()

        PRDownloader.cancel(downloadId)

        mHandler.removeCallbacks(mRunnable)
        releasePlayer()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Builds a player that sends auth headers and reads through the shared cache when it exists. */
    private fun buildLmsCacheAwarePlayer(loadControl: LoadControl): SimpleExoPlayer {
        // MusicPlay.authHeaders() are attached as default request properties to every HTTP
        // request.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(MusicPlay.authHeaders())

        val cache = MApp.simpleCache
        // With the app cache present, reads use cached data from MApp.simpleCache and go to the
        // HTTP factory for the rest; without it they go straight to HTTP.
        return if (cache != null) {
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpFactory)

            val mediaSourceFactory = DefaultMediaSourceFactory(requireContext())
                .setDataSourceFactory(cacheDataSourceFactory)

            SimpleExoPlayer.Builder(requireActivity())
                .setLoadControl(loadControl)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
        } else {
            SimpleExoPlayer.Builder(requireActivity())
                .setLoadControl(loadControl)
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(requireContext())
                        .setDataSourceFactory(httpFactory)
                )
                .build()
        }
    }

    /** پس از پخش موفق ویدیو LMS، آن را به عنوان "دسترس آفلاین‌شده" علامت‌گذاری می‌کند. */
    private fun registerLmsVideoInCache(url: String) {
        // The flag is set before the launch, so repeated READY states for the same player start
        // only one registration.
        if (lmsVideoRegisteredInCache || url.isBlank()) return
        lmsVideoRegisteredInCache = true
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Failures are ignored; playback continues either way.
                LmsMediaCache.getInstance(requireContext()).markVideoCached(url)
            } catch (_: Exception) {}
        }
    }

    /**
     * Frees the cache key, resets the registration guard and releases the player. Calling it again
     * with no player only clears fields that are already empty.
     */
    private fun releasePlayer() {
        lmsPlaybackKey?.let {
            LmsMediaCache.getInstance(requireContext()).activePlaybackKeys.remove(it)
        }
        lmsPlaybackKey = null
        lmsVideoRegisteredInCache = false
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    /**
     * Public variant of releasePlayer; it does not reset lmsVideoRegisteredInCache.
     */
    fun stopPlayer() {
        lmsPlaybackKey?.let {
            LmsMediaCache.getInstance(requireContext()).activePlaybackKeys.remove(it)
        }
        lmsPlaybackKey = null
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeExFileInfo(signalREvent: SignalREvent) {
        // Parses the SignalR payload as a JSON string into ExFileInfo, stamps it with videoUrl as
        // fileLink and stores it through the view model. It requires videoUrl to be non-null and
        // dataModel to be a String.
        if (signalREvent.message == SignalMethods.SUBSCRIBE_EX_FILE_INFO.value) {
            val gson = Gson()
            val exFileInfo: ExFileInfo =
                gson.fromJson(signalREvent.dataModel as String, ExFileInfo::class.java)
            exFileInfo.fileLink = videoUrl!!
            videoViewModel.insertExFileInfoData(exFileInfo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoadAppEvent(loadAppEvent: LoadAppEvent) {
        // Lets other parts of the app resume playback over EventBus while the fragment is
        // registered, between onStart and onStop.
        if (loadAppEvent.message == "PLAY_VIDEO") {
            if (exoPlayer != null) {
                exoPlayer!!.play()
                exoPlayer!!.playWhenReady = true
            }
        }
    }

    /**
     * From Android N on, returns a content URI from FileProvider with authority packageName +
     * ".provider", which must match the provider declared in the manifest; older versions return a
     * file URI.
     */
    fun getUriFromFile(file: File): Uri {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName + ".provider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
    }

    private fun checkPermission() {
        // The share entry point; the permission result resumes the share because the download flag
        // is not set.
        if (isStoragePermissionGranted()) shareContent()
        else requestStoragePermission()
    }

    private fun shareContent() {
        videoViewModel.shareVideoFile(requireContext(), finalUrl, data.title)
    }

    /**
     * Android 13 and later check READ_MEDIA_VIDEO; older versions check WRITE_EXTERNAL_STORAGE.
     */
    private fun isStoragePermissionGranted(): Boolean {
        val permissions = when {
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
            }
            else -> {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        return permissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private val STORAGE_PERMISSION_REQUEST_CODE = 101

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // An empty result, as when the request is cancelled, counts as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // A pending download takes priority; otherwise the grant continues the share that
                // triggered the request.
                if (pendingDownloadAfterPermission) {
                    pendingDownloadAfterPermission = false
                    downloadContent()
                    return
                }
                shareContent()
            } else {
                // On denial the pending download flag is cleared and a toast explains that storage
                // access is needed.
                pendingDownloadAfterPermission = false
                Toast.makeText(
                    requireContext(),
                    "برای اشتراک‌گذاری یا دانلود ویدئو، اجازه دسترسی به حافظه لازم است.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun requestStoragePermission() {
        val permissions = when {
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU -> {
                arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
            }
            else -> {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        // Uses the fragment's requestPermissions, so the result is delivered to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(
            permissions,
            STORAGE_PERMISSION_REQUEST_CODE
        )
    }


}
