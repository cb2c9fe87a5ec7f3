/*
 * Plays an HLS stream with an ExoPlayer inside a fragment and overlays a control layer with play,
 * replay, network-error, comment, like and share views. newInstance stores the tile, URL and bar
 * flag in companion fields and in the arguments, and every onResume calls loadVideo. loadVideo
 * fetches tile details off the main thread, then initVideoDetail builds the load control, media
 * source and player and wires the listener and click handlers. onPause and onStop save the window
 * and position and release the player, so the next resume rebuilds it from those values.
 */
package ir.selvilin.irana.view.fragment.content

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.ExoPlayerControlViewBinding
import ir.selvilin.irana.databinding.FrgVideoPlayerBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.TileDetails
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.appUtils.getTileDetails
import ir.selvilin.irana.mvvm.data.models.constants.ORIENTATION
import ir.selvilin.irana.mvvm.data.models.constants.PORTRAIT
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.comment.CommentFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Its views are reached only through binding and exoBinding, so both must be inflated in
 * onCreateView before onResume triggers loadVideo.
 */
class LiveStreamFragment : BaseFragment() {
    lateinit var binding: FrgVideoPlayerBinding
    lateinit var exoBinding: ExoPlayerControlViewBinding
    /**
     * Cleared in onPause and onStop, then re-pointed at binding.encVideoPlayer by initVideoDetail
     * on the next load.
     */
    private var mSimpleExoPlayerView: PlayerView? = null
    private var playWhenReady = false
    /**
     * currentWindow and playbackPosition are saved on pause, stop or stall and fed to seekTo when
     * the player is rebuilt, so playback resumes where it left off.
     */
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    private var exoPlayer: SimpleExoPlayer? = null
    private var loadJob: Job? = null
    private var fullscreenLandscape = false
    private val loadControlStartBufferMs = 1500
    private val maxBufferMs = 30000
    /**
     * These four values feed setBufferDurationsMs. Loading aims to keep between 2000 and 5000 ms
     * buffered, playback starts once 1500 ms is loaded, and it resumes after a rebuffer at 2000
     * ms.
     */
    private val MIN_BUFFER_DURATION = 2000
    private val MAX_BUFFER_DURATION = 5000
    private val MIN_PLAYBACK_START_BUFFER = 1500
    private val MIN_PLAYBACK_RESUME_BUFFER = 2000
    /**
     * Bound to the main looper so mRunnable can touch views; removeCallbacks in the ready state
     * and in onDestroy cancels a pending stall check.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    // Stops a stalled player and shows the network error view
    private var mRunnable: Runnable = Runnable {
        // Runs 10000 ms after being posted and acts only if a player still exists and is not
        // playing. A player that recovered in the meantime is left alone.
        if (exoPlayer != null && exoPlayer?.isPlaying != true) {
            // Saving the position before stop lets a later loadVideo seek back to this point.
            playbackPosition = exoPlayer!!.currentPosition
            exoPlayer?.stop()

            binding.rlProgressContainer.visibility = View.GONE
            exoBinding.rlImvPlayVideo.visibility = View.GONE
            exoBinding.rlImvReplayVideo.visibility = View.GONE
            exoBinding.rlImvNetworkError.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment the system recreates after the process was killed finds the companion empty,
        // so each instance puts back the tile, URL and flag its arguments hold.
        arguments?.takeIf { it.containsKey("data") }?.let {
            data = it.getSerializable("data") as TileAdapterModel
            videoUrl = it.getString("videoUrl")
            showBar = it.getBoolean("showBar")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FrgVideoPlayerBinding.inflate(inflater, container, false)
        // Bound to the player view's own control layer; all control-layer lookups below go
        // through this binding.
        exoBinding = ExoPlayerControlViewBinding.bind(binding.root.findViewById(R.id.rlExoPlayerLayout))
        return (binding.root)
    }


    private fun loadVideo() {
        // showBar comes from the companion, so the value set by the latest newInstance call (or
        // put back from a recreated instance's arguments) applies.
        if (showBar) {
            exoBinding.rlSocialBottomBar.visibility = View.VISIBLE
        }
        // The detail lookup runs on Dispatchers.IO and the result is handed back to the main
        // thread, because initVideoDetail touches views and the player.
        loadJob?.cancel()
        loadJob = GlobalScope.launch(Dispatchers.Main) {
            val tileDetails = withContext(Dispatchers.IO) {
                getTileDetails(data.serverId)
            }
            initVideoDetail(tileDetails)
        }
    }

    private fun initVideoDetail(videoDetails: TileDetails) {
        initShareCommentViews()
        val orientation = MApp.appUtils()
            .getDataFromString(data.eventData, ORIENTATION)

        // An orientation value other than PORTRAIT requests sensor landscape. An empty value falls
        // to the portrait branch.
        fullscreenLandscape = orientation != PORTRAIT
        if (orientation != PORTRAIT && orientation.isNotEmpty()) {
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        if (mSimpleExoPlayerView == null) {
            mSimpleExoPlayerView = binding.encVideoPlayer
        }
        // The allocator hands out 64 * 1024 = 65536-byte segments, and the true flag trims it when
        // it is reset.
        val mDefaultAllocator = DefaultAllocator(true, 64 * 1024)
        //how much video should be there for playing video.
        val loadBuilder = DefaultLoadControl.Builder()
            .setAllocator(mDefaultAllocator)
            .setBufferDurationsMs(
                MIN_BUFFER_DURATION,
                MAX_BUFFER_DURATION,
                MIN_PLAYBACK_START_BUFFER,
                MIN_PLAYBACK_RESUME_BUFFER
            )
            .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
            .setPrioritizeTimeOverSizeThresholds(false).build()

        // A URL given to newInstance wins; otherwise the "FileName" entry of the tile's eventData
        // is parsed as the URI.
        val videoURI: Uri = Uri.parse(videoUrl
            ?: MApp.appUtils().getDataFromString(data.eventData,"FileName"))

        // The shared bandwidth meter is attached as transfer listener so every data source created
        // by the factory reports its transfers to it.
        val bandwidthMeter =
            DefaultBandwidthMeter.getSingletonInstance(requireContext())

        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(requireContext()).setTransferListener(bandwidthMeter)
        // Chunkless preparation lets the HLS source prepare from the playlist without first
        // downloading media segments.
        val mediaSource = HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(MediaItem.fromUri(videoURI))

        // A fresh player is built on every load; any previous one is released first.
        releasePlayer()
        exoPlayer =
            SimpleExoPlayer.Builder(requireActivity()).setLoadControl(loadBuilder).build()

        exoPlayer!!.setMediaSource(mediaSource)
        // Restores the window and position saved at the last pause, stop or stall; both are zero
        // on first load.
        exoPlayer!!.seekTo(currentWindow, playbackPosition)

        mSimpleExoPlayerView!!.useController = true
        mSimpleExoPlayerView!!.requestFocus()
        mSimpleExoPlayerView!!.player = exoPlayer
        // prepare must follow setMediaSource, and the view needs the player attached before
        // playback is started.
        mSimpleExoPlayerView!!.player!!.prepare()
        mSimpleExoPlayerView!!.player!!.playWhenReady = true
        mSimpleExoPlayerView!!.player!!.play()
        exoBinding.rlExoProgressContainer.visibility = View.VISIBLE

        exoPlayer!!.addListener(object : Player.Listener {
            override fun onLoadingChanged(isLoading: Boolean) {
                // A stall check is armed only when there is no network, nothing is playing and the
                // player is not in the checked playback state.
                if (!MApp.appUtils().isNetworkAvailable(MApp.applicationContext()) && !exoPlayer!!.isPlaying && exoPlayer!!.playbackState != 3
                ) {
                    mHandler.postDelayed(mRunnable, 10000)
                }
            }

            // Branch order matters. An ended stream with playWhenReady true matches the
            // STATE_ENDED branch and shows replay, not the spinner in the third branch.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when {
                    // Reaching ready while meant to play hides every overlay and cancels any
                    // pending stall check.
                    playWhenReady && Player.STATE_READY == playbackState -> {
                        binding.rlProgressContainer.visibility = View.GONE
                        exoBinding.rlImvPlayVideo.visibility = View.GONE
                        exoBinding.rlImvReplayVideo.visibility = View.GONE
                        exoBinding.rlImvNetworkError.visibility = View.GONE

                        mHandler.removeCallbacks(mRunnable)
                    }
                    playbackState == Player.STATE_ENDED -> {
                        binding.rlProgressContainer.visibility = View.GONE
                        exoBinding.rlImvPlayVideo.visibility = View.GONE
                        exoBinding.rlImvReplayVideo.visibility = View.VISIBLE
                    }
                    // Wanting to play but not ready, such as while buffering, shows the progress
                    // spinner.
                    playWhenReady && playbackState != Player.STATE_READY -> {
                        binding.rlProgressContainer.visibility = View.VISIBLE
                        exoBinding.rlImvPlayVideo.visibility = View.GONE
                        exoBinding.rlImvReplayVideo.visibility = View.GONE

                    }
                    // Paused by the user or in onPause, so the play button is offered.
                    !playWhenReady -> {
                        exoBinding.rlImvReplayVideo.visibility = View.GONE
                        exoBinding.rlImvPlayVideo.visibility = View.VISIBLE
                    }
                }
            }
        })
        exoBinding.rlImvPlayVideo.setOnClickListener {
            exoPlayer!!.playWhenReady = true
        }
        // Replay seeks to position 0 of the current window and restarts playback.
        exoBinding.rlImvReplayVideo.setOnClickListener {
            exoPlayer!!.seekTo(0)
            exoPlayer!!.playWhenReady = true
        }
        // Retry only reloads when the network is back; otherwise the error view stays.
        exoBinding.rlImvNetworkError.setOnClickListener {
            if (MApp.appUtils().isNetworkAvailable(MApp.applicationContext())) {
                exoBinding.rlImvNetworkError.visibility = View.GONE
                loadVideo()
            }
        }
        // Records the page id on the view model and pushes an empty FullTiles entry onto
        // pageHistory before opening comments for this tile.
        exoBinding.imvCommentVideo.setOnClickListener {
            mainViewModel.pageId = data.serverId.toString()
            MApp.dataParser.pageHistory!!.add(FullTiles())
            mFragmentNavigation.pushFragment(CommentFragment.newInstance(data.serverId.toString()))
        }

        // The counters show the values carried by the tile model, not the fetched TileDetails.
        exoBinding.tvSocialCommentCount.text = data.cmCount.toString()
        exoBinding.tvViewCountTxt.text = data.viewCount.toString()
        exoBinding.tvPlayerLikeCount.text = data.likeCount.toString()

        exoBinding.imvSocialLikedVideo.setOnClickListener {
            MApp.appUtils().setUnLike(data.serverId.toString())
            exoBinding.imvSocialLikedVideo.visibility = View.GONE
            exoBinding.imvSocialUnlikeVideo.visibility = View.VISIBLE
        }
        exoBinding.imvSocialUnlikeVideo.setOnClickListener {
        }
        // Playback is paused before the share sheet opens; data.share must be non-null or this
        // throws.
        exoBinding.imvSocialShare.setOnClickListener {
            mSimpleExoPlayerView?.player?.playWhenReady = false
            MApp.appUtils().shareLink(requireActivity(), data.share!!)
        }
    }

    private fun setLikeAnim() {
        exoBinding.imvSocialUnlikeVideo.visibility = View.GONE
        GlobalScope.launch {
            val myAnim = ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            myAnim.duration = 250
            myAnim.fillAfter = true
            exoBinding.imvSocialLikedVideo.visibility = View.VISIBLE
            exoBinding.imvSocialLikedVideo.startAnimation(myAnim)
            delay(250)
            val myAnim2 =
                ScaleAnimation(
                    1f, .8f,
                    1f, .8f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
            myAnim2.duration = 250
            myAnim2.fillAfter = true
            exoBinding.imvSocialLikedVideo.startAnimation(myAnim2)
            delay(250)
            val myAnim3 = ScaleAnimation(
                .8f, 1f,
                .8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            myAnim3.duration = 250
            myAnim3.fillAfter = true
            exoBinding.imvSocialLikedVideo.startAnimation(myAnim3)
            delay(250)
            val myAnim4 = ScaleAnimation(
                1f, 0f,
                1.1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            myAnim4.duration = 250
            myAnim4.fillAfter = true
            exoBinding.imvSocialLikedVideo.startAnimation(myAnim4)
        }

    }

    /**
     * Resets the social widgets to hidden and non-clickable at the start of every load, before
     * counts and handlers are set.
     */
    private fun initShareCommentViews() {
        exoBinding.imvSocialLikedVideo.isClickable = false
        exoBinding.imvSocialUnlikeVideo.isClickable = false
        exoBinding.imvCommentVideo.isClickable = false
        exoBinding.imvSocialUnlikeVideo.visibility = View.GONE
        exoBinding.imvSocialLikedVideo.visibility = View.GONE
        exoBinding.imvCommentVideo.visibility = View.GONE
        exoBinding.imvViewNumberVideo.visibility = View.GONE
        exoBinding.tvSocialCommentCount.visibility = View.GONE
        exoBinding.tvPlayerLikeCount.visibility = View.GONE
        exoBinding.tvViewCountTxt.visibility = View.GONE
    }

    /**
     * Paired with onStop, which posts SHOW_HEADER and restores portrait.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault()
            .post(LoadAppEvent("HIDE_HEADER_FULL_SCREEN"))
        EventBus.getDefault()
            .post(LoadAppEvent("CLOSE_MUSIC_PLAYER"))
    }

    /**
     * Loading on every resume pairs with the release in onPause.
     */
    override fun onResume() {
        loadVideo()
        super.onResume()
    }

    /**
     * Captures window and position before release so loadVideo can seek back. Clearing the view
     * reference makes initVideoDetail rebind it.
     */
    override fun onPause() {
        loadJob?.cancel()
        loadJob = null
        if (exoPlayer != null)
            exoPlayer!!.playWhenReady = false

        if (exoPlayer != null) {
            playWhenReady = exoPlayer!!.playWhenReady
            playbackPosition = exoPlayer!!.currentPosition
            currentWindow = exoPlayer!!.currentWindowIndex
            exoPlayer!!.release()
            exoPlayer = null
        }
        mSimpleExoPlayerView = null
        super.onPause()
    }

    /**
     * Repeats the save-and-release of onPause, which is a no-op if the player is already gone. It
     * also resets orientation and shows the header again.
     */
    override fun onStop() {
        if (exoPlayer != null)
            exoPlayer!!.playWhenReady = false

        if (exoPlayer != null) {
            playWhenReady = exoPlayer!!.playWhenReady
            playbackPosition = exoPlayer!!.currentPosition
            currentWindow = exoPlayer!!.currentWindowIndex
            exoPlayer!!.release()
            exoPlayer = null
        }

        mSimpleExoPlayerView = null
        activity?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        EventBus.getDefault().post(LoadAppEvent("SHOW_HEADER"))
        super.onStop()
    }

    /**
     * Drops any pending stall check so it cannot run after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mRunnable)
        releasePlayer()
    }

    /**
     * Null-guarded, so a second call after onPause or onStop does nothing.
     */
    private fun releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    /**
     * Public counterpart of releasePlayer for callers outside the fragment.
     */
    fun stopPlayer() {
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    /**
     * These fields are shared by every instance, so the most recent newInstance call, or the
     * arguments of the latest instance the system recreated, decides what any LiveStreamFragment
     * loads.
     */
    companion object {
        var data: TileAdapterModel = TileAdapterModel()
        var videoUrl: String? = null
        var showBar: Boolean = true
        /**
         * The tile, URL and flag travel through the companion fields, and in the arguments for a
         * fragment the system recreates.
         */
        fun newInstance(
            instance: TileAdapterModel,
            url: String?,
            showBar: Boolean = true
        ): LiveStreamFragment {
            val fd = LiveStreamFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", instance)
            bundle.putString("videoUrl", url)
            bundle.putBoolean("showBar", showBar)
            data = instance
            videoUrl = url
            this.showBar = showBar
            fd.arguments = bundle
            return fd
        }
    }

}
