/*
 * Shows a player for one tile's audio URL and keeps three things in step: a MusicPlay instance,
 * MediaPlaybackService, and two SharedPreferences files. The file "MusicProgress" holds the resume
 * position per URL. The file "music_player_state" holds the last session. The companion fields are
 * filled by instance() before the fragment exists, and nearly every method reads them, so
 * instance() must run first. MusicPlay reports back through the MusicPlayRel callbacks, which
 * update the buttons, seek bar and time text and save state. Between onStart and onStop, EventBus
 * messages can pause, play or refresh the player. Social actions come either from an engagement
 * bar or from legacy like, comment and view controls.
 */
package ir.selvilin.irana.mvvm.ui.fragment.musicplayer

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.SeekBar
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.PlaybackParameters
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.extention.setCustomBackgroundColor
import ir.selvilin.irana.controller.service.MediaPlaybackService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragMusicPlayerBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.repository.engagement.EngagementRepository
import ir.selvilin.irana.mvvm.data.repository.musicplayer.MusicPlayerRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.comment.CommentFragment
import ir.selvilin.irana.mvvm.ui.view.engagement.EngagementBarView
import ir.selvilin.irana.mvvm.util.EngagementTargetResolver
import ir.selvilin.irana.mvvm.util.Reformating
import ir.selvilin.irana.mvvm.util.setLikeAnim
import ir.selvilin.irana.mvvm.util.setUnLikeAnim
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicPlayerFragment : BaseFragment(), MusicPlay.MusicPlayRel {

    lateinit var mBinding: FragMusicPlayerBinding
    lateinit var viewModel: MusicPlayerViewModel
    private var musicPlayer: MusicPlay? = null

    /**
     * The order here is the order of the speed popup, and currentSpeedIndex indexes into it. A
     * restored speed that is not in this list puts the index back to 0.
     */
    private val playbackSpeeds = listOf(1.0f, 1.25f, 1.5f, 2.0f, 0.5f)
    private var currentSpeedIndex = 0

    /**
     * Step used by both the rewind and forward buttons: 15 seconds in milliseconds.
     */
    private val seekStepMs = 15_000L
    /**
     * Flipped by tapping the duration text and set back to false in soundEnd. When true,
     * updateTimeDisplay shows only the remaining time.
     */
    private var showRemaining: Boolean = false
    private var liked: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragMusicPlayerBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * The view model is built before setupUI because the legacy social wiring and loadExtraData
     * use it. initMusicPlayer runs last so the seek bar and speed label it sets are not
     * overwritten. The !! on MApp.database throws if the database is not ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repository = MusicPlayerRepository(MApp.database!!)
        viewModel = BaseViewModelFactory(MApp.applicationContext(), repository)
            .create(MusicPlayerViewModel::class.java)
        mainViewModel.loadBaseSettings()
        observeBaseSettings()
        setupUI()
        initMusicPlayer()
    }

    private fun setupUI() {
        // If instance() left no source context, the one saved by savePlaybackState is reused, so
        // the "Go to Source" button can still be shown.
        if (sourceContextJson == null) {
            val prefs = requireContext().getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
            sourceContextJson = prefs.getString("source_context", null)
        }
        mBinding.tvAudioName.text = audioName


        mBinding.audioSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val player = musicPlayer?.getPlayer()
                    // ExoPlayer reports a non-positive duration until the media length is known.
                    // In that case a drag does nothing rather than seeking to a meaningless
                    // position.
                    val duration = player?.duration ?: 0L
                    if (duration > 0) {
                        // Treats the bar's progress as a percent of the duration. For example,
                        // progress 40 of a 300000 ms track gives 120000 ms. Multiplying before
                        // dividing on Long keeps the result from truncating to 0.
                        val seekPosition = (progress * duration) / 100
                        musicPlayer?.seekTo(seekPosition, requireContext())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        updateEyeButtonVisibility()

        mBinding.imvGoToSource.setOnClickListener { navigateToSource() }

        mBinding.imvMenuMore?.setOnClickListener {
            // The more button only shows or hides the social row.
            val isVisible = mBinding.llAudioSocialMusic.visibility == View.VISIBLE
            mBinding.llAudioSocialMusic.visibility = if (isVisible) View.GONE else View.VISIBLE
        }

        mBinding.imvCloseAudioPlayer.setOnClickListener {
            // Marks the session as closed by the user before stopping. stopMusicPlayer then clears
            // the saved state, and the event tells listeners to remove the player.
            markManuallyClosed()
            stopMusicPlayer()
            EventBus.getDefault().post(LoadAppEvent(message = "CLOSE_MUSIC_PLAYER"))
        }

        // Restart the track from the beginning
        mBinding.imvSkipPrevious?.setOnClickListener {
            // Seeks the player directly rather than through MusicPlay.seekTo, and saves no state.
            // Playback starts only if it was not already playing.
            musicPlayer?.getPlayer()?.let { player ->
                player.seekTo(0L)
                if (!player.isPlaying) {
                    player.playWhenReady = true
                }
            }
        }

        mBinding.imvAudioPauseMusic.setOnClickListener { pause() }

        mBinding.imvAudioPlayMusic.setOnClickListener {
            // Resumes from this URL's saved position. If nothing was saved, that is 0, so the
            // track starts over.
            val lastPosition = getLastPlaybackPosition()
            musicPlayer?.play(requireContext(), musicUrl, lastPosition)
            val restoredSpeed = loadPlaybackSpeed()

            // Keeps currentSpeedIndex and the label in line with the persisted speed. For example,
            // 1.25f gives index 1 and the label "1.25x". A speed that is not in the list gives
            // index 0.
            val targetIndex = playbackSpeeds.indexOfFirst { it == restoredSpeed }
            currentSpeedIndex = if (targetIndex >= 0) targetIndex else 0
            mBinding.tvPlaybackSpeed?.text = "${restoredSpeed}x"

            MediaPlaybackService.resume(requireContext(), musicUrl, audioName, lastPosition, restoredSpeed)

            musicPlayer?.getPlayer()?.let { player ->
                if (restoredSpeed != 1.0f) {
                    player.playbackParameters = PlaybackParameters(restoredSpeed)
                }
            }
        }

        // Rewind by seekStepMs
        mBinding.imvSeekBackward?.setOnClickListener {
            musicPlayer?.getPlayer()?.let { player ->
                val newPos = Math.max(0L, player.currentPosition - seekStepMs)
                musicPlayer?.seekTo(newPos, requireContext())
                savePlaybackState(false)
            }
        }

        // Forward by seekStepMs
        mBinding.imvSeekForward?.setOnClickListener {
            musicPlayer?.getPlayer()?.let { player ->
                val newPos = if (player.duration > 0) Math.min(player.duration, player.currentPosition + seekStepMs)
                else player.currentPosition + seekStepMs
                musicPlayer?.seekTo(newPos, requireContext())
                savePlaybackState(false)
            }
        }

        mBinding.imvAudioSocialShare.setOnClickListener {
            MApp.appUtils().initSendLogWorker(tileId, LogType.Action, LogPosition.Share)
            // Logs the share action for the tile. If the tile has no share link, the audio URL
            // itself is shared.
            viewModel.executeShareLink(requireContext(), shareLink ?: musicUrl)
        }

        // Speed button — pick a speed from a popup list
        mBinding.tvPlaybackSpeed?.setOnClickListener { anchor ->
            val context = requireContext()
            val listPopupWindow = ListPopupWindow(context)
            listPopupWindow.anchorView = anchor
            val labels = playbackSpeeds.map { speed ->
                if (speed % 1.0f == 0.0f) "${speed.toInt()}x" else "${speed}x"
            }
            listPopupWindow.setAdapter(ArrayAdapter(context, R.layout.item_playback_speed, labels))
            // Makes the popup 60dp wide in pixels. At a density of 2.0 that is 120 px.
            listPopupWindow.width = (60 * context.resources.displayMetrics.density).toInt()
            listPopupWindow.setDropDownGravity(Gravity.CENTER_HORIZONTAL)
            listPopupWindow.setOnItemClickListener { _, _, position, _ ->
                val newSpeed = playbackSpeeds[position]
                currentSpeedIndex = position
                mBinding.tvPlaybackSpeed.text = "${newSpeed}x"
                // A new speed applies immediately. Only the speed is persisted, under the same
                // "last_speed" key that loadPlaybackSpeed reads and savePlaybackState overwrites.
                musicPlayer?.getPlayer()?.playbackParameters = PlaybackParameters(newSpeed)

                // Persist the chosen speed
                context.getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
                    .edit().putFloat("last_speed", newSpeed).apply()

                // Notify notification to update speed text
                MediaPlaybackService.refreshNotification(context)
                listPopupWindow.dismiss()
            }
            listPopupWindow.show()
        }

        // Time duration → Toggle remaining/elapsed
        mBinding.tvAudioDuration.setOnClickListener {
            showRemaining = !showRemaining
            updateTimeDisplay()
        }

        // Permissions set the first visibility of the legacy controls. setupEngagementBarOrLegacy
        // then runs asynchronously and may hide them again.
        applySocialPermissions()
        setupEngagementBarOrLegacy()
    }

    /**
     * Overrides legacy audio action buttons with engagement bar
     * when the backend module is enabled.
     */
    private fun setupEngagementBarOrLegacy() {
        // Runs in the view's lifecycle scope, so the probe and whichever setup follows are
        // cancelled when the view is destroyed. The legacy path both wires clicks and loads the
        // counts.
        viewLifecycleOwner.lifecycleScope.launch {
            val gate = EngagementRepository()
            if (gate.probeModuleEnabled()) {
                setupEngagementBar()
            } else {
                wireLegacyAudioSocialActions()
                loadExtraData()
            }
        }
    }

    /**
     * Audio target resolution: parse the tile's eventData for fileId/allowX,
     * targetIdentifier = file URL.
     */
    private suspend fun setupEngagementBar() {
        val t = tile
        // Reads fileId and the allow flags from the tile's eventData. If parsing fails, everything
        // is allowed and fileId is 0.
        val meta = parseFileSocialMeta(t.eventData)
        val serverId = t.serverId.toLong()
        // Allow setup if we have serverId OR at least fileUrl/fileId
        if (serverId <= 0L && meta.fileId <= 0L && musicUrl.isBlank()) return

        // Hide legacy UI immediately
        mBinding.imvAudioSocialUnlikeSound.visibility = View.GONE
        mBinding.imvAudioSocialLikeSound.visibility = View.GONE
        mBinding.imvAudioSocialLikeCount.visibility = View.GONE
        mBinding.imvAudioCommentSound.visibility = View.GONE
        mBinding.tvAudioSocialCommentCount.visibility = View.GONE
        mBinding.imvAudioViewCount.visibility = View.GONE
        mBinding.tvAudioViewCount.visibility = View.GONE
        // Ensure the engagement bar container is visible
        mBinding.llAudioSocialMusic.visibility = View.VISIBLE

        val bar = EngagementBarView(requireContext())
        bar.setLightTheme(true)
        bar.attach(this)

        // Remove any previously-added engagement bar to prevent duplicates
        val existing = mBinding.llAudioSocialMusic.findViewWithTag<View>("engagement_audio_bar")
        if (existing != null) mBinding.llAudioSocialMusic.removeView(existing)
        bar.tag = "engagement_audio_bar"

        // Index 0 places the bar before the row's other children.
        mBinding.llAudioSocialMusic.addView(bar, 0)

        // Build config using the tile event type, defaulting to File
        bar.bind(
            EngagementTargetResolver.buildConfig(
                eventName = t.event ?: "File",
                eventData = t.eventData,
                fileId = meta.fileId,
                channelId = serverId,
                channelType = 1,
                allowLike = meta.allowLike,
                allowComment = meta.allowComment,
                allowViewCount = meta.allowViewCount,
                mediaUrlHint = musicUrl,
            )
        )
    }

    private fun wireLegacyAudioSocialActions() {
        // The unliked icon animates to liked and the liked icon animates back. Both send the same
        // setExLike call with the file link, and only once exFileInfo has loaded.
        mBinding.imvAudioSocialUnlikeSound.setOnClickListener {
            setLikeAnim(requireContext(), mBinding.imvAudioSocialLikeSound, mBinding.imvAudioSocialUnlikeSound)
            viewModel.exFileInfo?.let { viewModel.setExLike(it.fileLink) }
        }
        mBinding.imvAudioSocialLikeSound.setOnClickListener {
            setUnLikeAnim(requireContext(), mBinding.imvAudioSocialLikeSound, mBinding.imvAudioSocialUnlikeSound)
            viewModel.exFileInfo?.let { viewModel.setExLike(it.fileLink) }
        }
        mBinding.imvAudioCommentSound.setOnClickListener {
            val info = viewModel.exFileInfo
            // Prefers the tile id that came with the file info and falls back to the fragment's
            // tileId. A result of 0 or below opens nothing.
            val commentTileId = info?.tileId ?: tileId
            if (commentTileId <= 0) return@setOnClickListener
            mainViewModel.pageId = commentTileId.toString()
            // Adds a placeholder history entry and sets pageId before the comment screen is
            // pushed. The !! throws if pageHistory is null.
            MApp.dataParser.pageHistory!!.add(FullTiles())
            mFragmentNavigation.pushFragmentSaveCurrent(CommentFragment.newInstance(commentTileId.toString(), true))
        }
    }

    /**
     * The defaults allow every action. A fileId of 0 means no file, which matters for the early
     * return in setupEngagementBar.
     */
    private data class FileSocialMeta(
        val fileId: Long = 0L,
        val allowLike: Boolean = true,
        val allowComment: Boolean = true,
        val allowViewCount: Boolean = true,
    )

    /** Parses eventData JSON to extract fileId and permission flags. */
    private fun parseFileSocialMeta(raw: String?): FileSocialMeta {
        /**
         * An empty eventData, or any parse error, yields the all-allowed defaults.
         */
        if (raw.isNullOrBlank()) return FileSocialMeta()
        return try {
            // Array form: only the first element counts, read through FileEventData. An empty
            // array gives the defaults.
            if (raw.trimStart().startsWith("[")) {
                val list = com.google.gson.Gson().fromJson<List<FileEventData>>(
                    raw, FileSocialMetaType().type
                )
                list.firstOrNull()?.let {
                    FileSocialMeta(it.id.toLong(), it.allowLike, it.allowComment, it.allowViewCount)
                } ?: FileSocialMeta()
            } else {
                val json = com.google.gson.Gson().fromJson(raw, JsonObject::class.java)
                FileSocialMeta(
                    fileId = json.get("fileId")?.asLong ?: (json.get("id")?.asLong ?: 0L),
                    allowLike = if (json.has("allowLike")) json.get("allowLike").asBoolean else true,
                    allowComment = if (json.has("allowComment")) json.get("allowComment").asBoolean else true,
                    allowViewCount = if (json.has("allowViewCount")) json.get("allowViewCount").asBoolean else true
                )
            }
        } catch (_: Exception) {
            FileSocialMeta()
        }
    }

    /**
     * A TypeToken subclass keeps the generic List<FileEventData> type so Gson can build the typed
     * list.
     */
    private class FileSocialMetaType : com.google.gson.reflect.TypeToken<List<FileEventData>>()

    private fun applySocialPermissions() {
        /**
         * Uses the same array and object rules as parseFileSocialMeta, but also reads
         * "allowShare". Any flag not assigned before a parse failure stays true.
         */
        var canLike = true; var canComment = true; var canShare = true; var canView = true
        try {
            val rawEventData = tile.eventData
            if (rawEventData == null) {
                canLike = true; canComment = true; canShare = true; canView = true
            } else if (rawEventData.trimStart().startsWith("[")) {
                val array = com.google.gson.Gson().fromJson(rawEventData, com.google.gson.JsonArray::class.java)
                if (array.size() > 0) {
                    canLike = if (array[0].asJsonObject.has("allowLike")) array[0].asJsonObject["allowLike"].asBoolean else true
                    canComment = if (array[0].asJsonObject.has("allowComment")) array[0].asJsonObject["allowComment"].asBoolean else true
                    canShare = if (array[0].asJsonObject.has("allowShare")) array[0].asJsonObject["allowShare"].asBoolean else true
                    canView = if (array[0].asJsonObject.has("allowViewCount")) array[0].asJsonObject["allowViewCount"].asBoolean else true
                }
            } else {
                val json = com.google.gson.Gson().fromJson(rawEventData, JsonObject::class.java)
                canLike = if (json.has("allowLike")) json["allowLike"].asBoolean else true
                canComment = if (json.has("allowComment")) json["allowComment"].asBoolean else true
                canShare = if (json.has("allowShare")) json["allowShare"].asBoolean else true
                canView = if (json.has("allowViewCount")) json["allowViewCount"].asBoolean else true
            }
        } catch (_: Exception) {}

        mBinding.imvAudioSocialUnlikeSound.visibility = if (canLike) View.VISIBLE else View.GONE
        /**
         * The liked icon always starts hidden. loadExtraData shows it if the server reports the
         * file as liked.
         */
        mBinding.imvAudioSocialLikeSound.visibility = View.GONE
        mBinding.imvAudioSocialLikeCount.visibility = if (canLike) View.VISIBLE else View.GONE
        mBinding.imvAudioCommentSound.visibility = if (canComment) View.VISIBLE else View.GONE
        mBinding.tvAudioSocialCommentCount.visibility = if (canComment) View.VISIBLE else View.GONE
        mBinding.imvAudioSocialShare.visibility = if (canShare) View.VISIBLE else View.GONE
        mBinding.imvAudioViewCount.visibility = if (canView) View.VISIBLE else View.GONE
        mBinding.tvAudioViewCount.visibility = if (canView) View.VISIBLE else View.GONE
    }

    private fun loadExtraData() {
        if (musicUrl.isNotEmpty()) {
            // Observes the stored info for this URL, then asks SignalR for it.
            // subscribeSignalREvent saves the reply with fileLink set to musicUrl, the same value
            // this lookup passes.
            viewModel.getExFileInfo(musicUrl).observe(viewLifecycleOwner) { exInfo ->
                exInfo?.let {
                    viewModel.exFileInfo = it
                    mBinding.tvAudioSocialCommentCount.text = it.commentCount?.toString() ?: "0"
                    val likeCount = it.likeCount ?: 0
                    mBinding.imvAudioSocialLikeCount.text =
                        Reformating.convertScore(likeCount.plus(mainViewModel.settingsExtraData?.plusLike?.toLong() ?: 0))
                    val viewCount = it.viewedCount ?: 0
                    mBinding.tvAudioViewCount.text =
                        Reformating.convertScore(viewCount.plus(mainViewModel.settingsExtraData?.plusView?.toLong() ?: 0))
                    if (it.isLiked == true) {
                        mBinding.imvAudioSocialLikeSound.visibility = View.VISIBLE
                        mBinding.imvAudioSocialUnlikeSound.visibility = View.GONE
                    } else {
                        mBinding.imvAudioSocialLikeSound.visibility = View.GONE
                        mBinding.imvAudioSocialUnlikeSound.visibility = View.VISIBLE
                    }
                }
            }
            viewModel.invokeGetExFileInfo(
                SignalRExFileData(
                    id = 0,
                    link = musicUrl,
                    title = audioName
                )
            )
        }
        if (tileId != 0) {
            // Both this observer and the file-info observer write tvAudioViewCount, so whichever
            // emits last sets the visible view count.
            viewModel.getTileInfo(tileId).observe(viewLifecycleOwner) {
                it?.let {
                    mBinding.tvAudioViewCount.text = Reformating.convertScore(
                        it.viewCount.plus(mainViewModel.settingsExtraData?.plusView?.toLong() ?: 0)
                    )
                }
            }
            SignalRWebSocket.instance(MApp.applicationContext()).invokeMethod(SignalMethods.GET_TILE_INFO.value, tileId)
        }
    }

    private fun observeBaseSettings() {
        // The bar color is applied only when it is a non-empty string. Otherwise the layout's
        // background stays.
        mainViewModel.baseSettings.observe(viewLifecycleOwner) {
            it?.let {
                if (it.barColor?.isNotEmpty() == true)
                    mBinding.rlPlayerParent.setCustomBackgroundColor(it.barColor)
            }
        }
    }

    private fun initMusicPlayer() {
        try {
            // The flag is consumed once and then set back to true. A caller must set it to false
            // again for each instance that should open paused.
            val shouldPlay = shouldAutoPlay
            shouldAutoPlay = true
            musicPlayer = MusicPlay.playerInstance(this@MusicPlayerFragment)
            val lastPosition = getLastPlaybackPosition()
            // Restore last known duration for seekbar estimation
            val prefs = requireContext().getSharedPreferences("MusicProgress", Context.MODE_PRIVATE)
            // Before the player knows the length, the seek bar is estimated from the duration
            // saved earlier. For example, position 90000 ms with 360000 ms saved gives 25% and
            // "1:30 / 6:00".
            val savedDuration = prefs.getLong("${musicUrl}_dur", 0)
            if (savedDuration > 0) {
                val pct = (lastPosition * 100 / savedDuration).toInt()
                mBinding.audioSeekBar.progress = pct.coerceIn(0, 100)
                mBinding.tvAudioDuration.text = "${formatTime(lastPosition)} / ${formatTime(savedDuration)}"
            }
            val restoredSpeed = loadPlaybackSpeed()

            val targetIndex = playbackSpeeds.indexOfFirst { it == restoredSpeed }
            currentSpeedIndex = if (targetIndex >= 0) targetIndex else 0
            mBinding.tvPlaybackSpeed?.text = "${restoredSpeed}x"

            // Autoplay starts both the in-app player and the service from the same position and
            // speed. Otherwise only the play button is shown. Any exception in this setup is
            // swallowed.
            if (shouldPlay) {
                musicPlayer?.play(requireContext(), musicUrl, lastPosition)
                MediaPlaybackService.startPlay(requireContext(), musicUrl, audioName, lastPosition, restoredSpeed)
            } else {
                mBinding.imvAudioPauseMusic.visibility = View.GONE
                mBinding.imvAudioPlayMusic.visibility = View.VISIBLE
            }
        } catch (_: Exception) {}
    }

    private fun pause() {
        // The player is paused before saving, so the stored position is where playback actually
        // stopped.
        musicPlayer?.pause()
        savePlaybackPosition()
        savePlaybackState(false)
        MediaPlaybackService.pause(requireContext())
    }

    fun stopMusicPlayer() {
        // The position is saved while the player still exists. clearPlaybackState then drops the
        // session but leaves the per-URL progress in "MusicProgress".
        savePlaybackPosition()
        musicPlayer?.stopSound()
        MediaPlaybackService.stop(requireContext())
        clearPlaybackState()
    }

    private fun savePlaybackPosition() {
        musicPlayer?.getPlayer()?.let { player ->
            val pos = player.currentPosition
            val dur = player.duration
            val prefs = requireContext().getSharedPreferences("MusicProgress", Context.MODE_PRIVATE)
            // Within 2 seconds of the end counts as finished, so the saved position is removed and
            // the next play starts at 0. For example, 298500 ms of a 300000 ms track is removed. A
            // position of 0 keeps any older value.
            if (dur > 0 && pos >= dur - 2_000) {
                prefs.edit().remove(musicUrl).apply()
            } else if (pos > 0) {
                prefs.edit().putLong(musicUrl, pos).apply()
            }
            // The duration is stored under the URL plus "_dur". initMusicPlayer reads it to
            // estimate the seek bar before the player reports a length.
            if (dur > 0) prefs.edit().putLong("${musicUrl}_dur", dur).apply()
        }
    }

    /**
     * Returns 0 when no position is stored for the current URL.
     */
    private fun getLastPlaybackPosition(): Long =
        requireContext().getSharedPreferences("MusicProgress", Context.MODE_PRIVATE)
            .getLong(musicUrl, 0)

    /**
     * Snapshots the whole session each time. The stored position and speed fall back to 0 and 1.0
     * when there is no player, and each save marks the session as not closed by the user.
     */
    private fun savePlaybackState(isPlaying: Boolean) {
        val prefs = requireContext().getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
        val player = musicPlayer?.getPlayer()
        prefs.edit().apply {
            putString("last_music_url", musicUrl)
            putString("last_audio_name", audioName)
            putLong("last_position", player?.currentPosition ?: 0)
            putFloat("last_speed", player?.playbackParameters?.speed ?: 1.0f)
            putBoolean("was_playing", isPlaying)
            putBoolean("manually_closed", false)
            putInt("last_tile_id", tileId)
            putString("last_share_link", shareLink)
            putString("source_context", sourceContextJson)
            apply()
        }
    }

    /**
     * Clears every session key but keeps "manually_closed" true, so other readers can tell the
     * user closed the player.
     */
    private fun clearPlaybackState() {
        requireContext().getSharedPreferences("music_player_state", Context.MODE_PRIVATE).edit().apply {
            putBoolean("was_playing", false)
            putBoolean("manually_closed", true)
            remove("last_position")
            remove("source_context")
            remove("last_music_url")
            remove("last_audio_name")
            remove("last_tile_id")
            remove("last_share_link")
            remove("last_speed")
            apply()
        }
    }

    private fun loadPlaybackSpeed(): Float =
        requireContext().getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
            .getFloat("last_speed", 1.0f)

    private fun markManuallyClosed() {
        requireContext().getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
            .edit().putBoolean("manually_closed", true).apply()
    }

    /**
     * Called by MusicPlay with a 0 to 100 value that matches the seek bar's percent scale used in
     * onProgressChanged.
     */
    override fun updateProgress(progress: Int) {
        mBinding.audioSeekBar.progress = progress
        updateTimeDisplay()
    }

    /**
     * Updates the media duration display based on the showRemaining toggle.
     */
    private fun updateTimeDisplay() {
        val player = musicPlayer?.getPlayer() ?: return
        val pos = player.currentPosition
        val dur = player.duration
        // Without a known duration, MusicPlay's own time string is shown, or "00:00" if there is
        // no player.
        if (dur <= 0) {
            mBinding.tvAudioDuration.text = musicPlayer?.getCurrentTime() ?: "00:00"
            return
        }
        if (showRemaining) {
            // Remaining time, for example 300000 ms minus 120000 ms, is shown as "3:00".
            val remaining = dur - pos
            mBinding.tvAudioDuration.text = formatTime(remaining)
        } else {
            mBinding.tvAudioDuration.text = "${formatTime(pos)} / ${formatTime(dur)}"
        }
    }

    private fun formatTime(ms: Long): String {
        // Integer division drops fractions. 3725000 ms becomes "1:02:05", and 65000 ms becomes
        // "1:05" because the hour field appears only when the hour count is non-zero.
        val s = ms / 1000; val m = s / 60; val h = m / 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m % 60, s % 60)
        else String.format("%d:%02d", m, s % 60)
    }

    /**
     * Visibility logic for 'Go to Source' eye button.
     * TILE: shown when current page is not the source tile.
     * LMS_LESSON: shown when current fragment is not the source lesson.
     * Hidden when source/event is unknown.
     */
    private fun updateEyeButtonVisibility() {
        val json = sourceContextJson
        if (json == null) {
            mBinding.imvGoToSource.visibility = View.GONE
            return
        }
        // Malformed source JSON hides the button rather than throwing.
        val ctx = try {
            com.google.gson.Gson().fromJson(json, MusicSourceContext::class.java)
        } catch (_: Exception) { null }
        if (ctx == null) {
            mBinding.imvGoToSource.visibility = View.GONE
            return
        }

        when (ctx.type) {
            "TILE" -> {
                // TILE: the button hides only when the current pageId parses to the source tile
                // id. A non-numeric pageId keeps it visible.
                val currentPageId = mainViewModel?.pageId?.toIntOrNull()
                mBinding.imvGoToSource.visibility =
                    if (currentPageId != null && currentPageId == ctx.tileId) View.GONE
                    else View.VISIBLE
            }
            "LMS_LESSON" -> {
                // LMS_LESSON: the button hides only when the lesson on screen is the source
                // lesson. Any other current fragment shows it.
                val frag = mainViewModel?.fragNavController?.currentFrag
                if (frag is ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment) {
                    val currentLessonId = frag.arguments?.getInt("lessonId", 0) ?: 0
                    mBinding.imvGoToSource.visibility =
                        if (currentLessonId != ctx.lessonId) View.VISIBLE
                        else View.GONE
                } else {
                    mBinding.imvGoToSource.visibility = View.VISIBLE
                }
            }
            else -> mBinding.imvGoToSource.visibility = View.GONE
        }
    }

    /**
     * Handles "Go to Source" navigation based on type.
     * TILE: navigate to the source tile.
     * LMS_LESSON: directly create LessonFragment.
     */
    private fun navigateToSource() {
        // A missing or unparsable context does nothing, and so does an unknown type.
        val json = sourceContextJson ?: return
        val ctx = try {
            com.google.gson.Gson().fromJson(json, MusicSourceContext::class.java)
        } catch (_: Exception) { null } ?: return

        when (ctx.type) {
            "TILE" -> navigateToTileSource(ctx.tileId)
            "LMS_LESSON" -> navigateToLMSLessonSource(ctx.lessonId, ctx.title)
        }
    }

    private fun navigateToTileSource(originTileId: Int) {
        // Tile id 0 goes back to the root: pageId "0", an empty history and a cleared fragment
        // stack.
        if (originTileId == 0) {
            mainViewModel?.pageId = "0"
            MApp.dataParser.pageHistory?.clear()
            mainViewModel?.fragNavController?.clearStack()
            return
        }
        // The tile is looked up on the IO dispatcher. The result is used on the main thread, where
        // it is turned into a TileAdapterModel and handed to EventClickClass.
        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) {
            var fullTile: ir.selvilin.irana.model.FullTiles? = null
            withContext(kotlinx.coroutines.Dispatchers.IO) {
                val tileRef = kotlin.jvm.internal.Ref.ObjectRef<ir.selvilin.irana.model.FullTiles?>()
                TileLookup(tileRef, originTileId).load()
                fullTile = tileRef.element
            }
            val ft = fullTile
            if (ft != null) {
                val tileModel = ir.selvilin.irana.model.TileAdapterModel().apply {
                    this.serverId = ft.serverId
                    this.title = ft.title
                    this.backgroundImage = ft.backgroundImage
                    this.beforeVideo = ft.beforeVideo
                    this.price = ft.price
                    this.preReqId = ft.preReqId
                    this.event = ft.event
                    this.eventData = ft.eventData
                }
                ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass.create(tileModel, mainViewModel)
            } else {
                // If no tile was found, a HomeFragment for that page id is pushed with the tag
                // "serverId" plus the id. This happens only when base settings have already
                // loaded.
                mainViewModel?.let { vm ->
                    vm.pageId = originTileId.toString()
                    if (vm.pageId == "0") {
                        MApp.dataParser.pageHistory?.clear()
                        vm.fragNavController?.clearStack()
                    } else {
                        MApp.dataParser.pageHistory?.add(ir.selvilin.irana.model.FullTiles().apply { this.serverId = originTileId })
                        vm.baseSettings.value?.let {
                            vm.fragNavController?.pushFragmentSaveCurrent(
                                ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment.newInstance(it),
                                null,
                                "serverId${originTileId}"
                            )
                        }
                    }
                }
            }
        }
    }

    private fun navigateToLMSLessonSource(lessonId: Int, title: String?) {
        // Lesson id 0 is a no-op. Otherwise the history entry and header title are set before the
        // lesson screen is pushed, and a fixed default title is used when title is null.
        if (lessonId == 0) return
        val lessonFragment = ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment().apply {
            arguments = android.os.Bundle().apply {
                putInt("lessonId", lessonId)
                putString("title", title ?: "جزئیات درس")
            }
        }
        MApp.dataParser.pageHistory?.add(createTileForHistory(title ?: "جزئیات درس"))
        MApp.appUtils().setHeaderTitle(title ?: "جزئیات درس")
        mainViewModel?.fragNavController?.pushFragmentSaveCurrent(lessonFragment)
    }

    /**
     * The reported value is stored as this URL's resume position, under the same key as
     * savePlaybackPosition. Within 2 seconds of the player's duration it is removed instead, and
     * null or non-positive values are ignored.
     */
    override fun getCurrentDuration(dur: Long?) {
        if (dur != null && dur > 0) {
            val totalDur = musicPlayer?.getPlayer()?.duration ?: 0L
            val prefs = requireContext().getSharedPreferences("MusicProgress", Context.MODE_PRIVATE)
            if (totalDur > 0 && dur >= totalDur - 2_000) {
                prefs.edit().remove(musicUrl).apply()
            } else {
                prefs.edit().putLong(musicUrl, dur).apply()
            }
        }
    }

    /**
     * Saves the session with was_playing true each time playback starts, so the stored URL, speed
     * and source context stay current.
     */
    override fun soundPlay() {
        mBinding.pvAudioPlayer.visibility = View.GONE
        mBinding.imvAudioPauseMusic.visibility = View.VISIBLE
        mBinding.imvAudioPlayMusic.visibility = View.GONE
        savePlaybackState(true)
    }

    override fun soundPause() {
        mBinding.imvAudioPauseMusic.visibility = View.GONE
        mBinding.imvAudioPlayMusic.visibility = View.VISIBLE
        savePlaybackState(false)
    }

    /**
     * Only the buttons change. Unlike pause or end, no state is saved here.
     */
    override fun soundStop() {
        mBinding.imvAudioPauseMusic.visibility = View.GONE
        mBinding.imvAudioPlayMusic.visibility = View.VISIBLE
    }

    /**
     * At the end of a track the UI resets, the resume position and session are dropped, and the
     * service is stopped. The next play of this URL starts at 0.
     */
    override fun soundEnd() {
        showRemaining = false
        mBinding.audioSeekBar.progress = 0
        mBinding.tvAudioDuration.text = "00:00 / 00:00"
        mBinding.imvAudioPauseMusic.visibility = View.GONE
        mBinding.imvAudioPlayMusic.visibility = View.VISIBLE
        requireContext().getSharedPreferences("MusicProgress", Context.MODE_PRIVATE)
            .edit().remove(musicUrl).apply()
        clearPlaybackState()
        MediaPlaybackService.stop(requireContext())
    }

    override fun soundLoading() { mBinding.pvAudioPlayer.visibility = View.VISIBLE }

    override fun soundLoadingDone() { mBinding.pvAudioPlayer.visibility = View.GONE }

    /**
     * The notification is refreshed once a positive duration is known, so it can show the track
     * length.
     */
    override fun getDuration(dur: Long?) {
        if (dur != null && dur > 0) {
            MediaPlaybackService.refreshNotification(requireContext())
        }
    }

    /**
     * Saves the position whenever the fragment pauses or is destroyed, so leaving the screen keeps
     * the resume point.
     */
    override fun onPause() { savePlaybackPosition(); super.onPause() }

    override fun onDestroy() { savePlaybackPosition(); super.onDestroy() }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadAppEvent(appEvent: LoadAppEvent) {
        appEvent.message?.let {
            when (it) {
                "PAUSE_MUSIC_PLAYER" -> pause()
                "PLAY_MUSIC_PLAYER" -> {
                    musicPlayer?.play(requireContext(), musicUrl, getLastPlaybackPosition())
                    val restoredSpeed = loadPlaybackSpeed()

                    val targetIndex = playbackSpeeds.indexOfFirst { it == restoredSpeed }
                    currentSpeedIndex = if (targetIndex >= 0) targetIndex else 0
                    mBinding.tvPlaybackSpeed?.text = "${restoredSpeed}x"

                    MediaPlaybackService.resume(
                        requireContext(), musicUrl, audioName, getLastPlaybackPosition(), restoredSpeed
                    )
                }
                "UPDATE_EYE_BUTTON" -> {
                    updateEyeButtonVisibility()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSignalREvent(signalREvent: SignalREvent) {
        // Only SUBSCRIBE_EX_FILE_INFO payloads are handled. The payload must be a JSON string, and
        // cast or parse failures are ignored.
        if (signalREvent.message == SignalMethods.SUBSCRIBE_EX_FILE_INFO.value) {
            try {
                val exFileInfo = com.google.gson.Gson().fromJson(
                    signalREvent.dataModel as String, ExFileInfo::class.java
                )
                exFileInfo.fileLink = musicUrl
                viewModel.insertExFileInfoData(exFileInfo)
            } catch (_: Exception) {}
        }
    }

    override fun onStart() {
        super.onStart()
        // The check prevents a second registration. With the unregister in onStop, events reach
        // this fragment only while it is started.
        EventBus.getDefault().let { if (!it.isRegistered(this)) it.register(this) }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This state is shared by every instance and is overwritten by each instance() call. Reading
     * tile before any instance() call throws.
     */
    companion object {
        lateinit var tile: TileAdapterModel
        var tileId = 0
        var musicUrl = ""
        var audioName = ""
        var shareLink: String? = null
        var sourceContextJson: String? = null
        var shouldAutoPlay: Boolean = true

        /**
         * audioName comes from eventData's "title" and falls back to the tile title if the JSON or
         * the field is missing. The returned fragment's arguments are empty; everything it needs
         * is in these companion fields.
         */
        fun instance(item: TileAdapterModel, templateChildes: TemplateChildes? = null, url: String): MusicPlayerFragment {
            tile = item
            try {
                audioName = com.google.gson.Gson()
                    .fromJson(tile.eventData, JsonObject::class.java)["title"].asString
            } catch (_: Exception) { audioName = item.title }
            tileId = item.serverId
            this.templateChildes = templateChildes
            musicUrl = url
            shareLink = item.share
            return MusicPlayerFragment().apply { arguments = Bundle() }
        }

        var templateChildes: TemplateChildes? = null
    }
}
