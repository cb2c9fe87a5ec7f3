/*
 * Renders a lesson's contents as one scrolling list in which each item's integer type picks a row
 * layout: HTML text, an image slider, an audio player, a video or fallback media tile, a
 * downloadable file, a quiz, a flashcard pack, an online meeting or a forum entry. Rows do not
 * open anything themselves; taps go back to the host through the constructor callbacks, mostly
 * onFileClick with a type, URL, title, content id and an optional URL list. Audio rows share one
 * player, and currentPlayingAudioId marks which row owns it, so only that row answers seek, pause
 * and resume. Meeting rows ask the host to fetch their data through onMeetingFetch, and the host
 * must answer with setMeetingData or setMeetingFetchFailed so the row leaves its loading state.
 * Colours set through setToolbarColor and meeting results are kept in adapter fields and read
 * again on each bind.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.material.tabs.TabLayoutMediator

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.MediaPlaybackService
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.databinding.ItemLessonContentFlashcardBinding
import ir.selvilin.irana.databinding.ItemLessonContentForumBinding
import ir.selvilin.irana.databinding.ItemLessonContentMediaBinding
import ir.selvilin.irana.databinding.ItemLessonContentOnlineMeetingBinding
import ir.selvilin.irana.databinding.ItemLessonContentSliderBinding
import ir.selvilin.irana.databinding.ItemLessonContentTextBinding
import ir.selvilin.irana.databinding.LmsAudioPlayerBinding
import ir.selvilin.irana.databinding.LmsFilePlayerBinding
import ir.selvilin.irana.databinding.LmsQuizPlayerBinding
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent
import ir.selvilin.irana.mvvm.util.exam.ExamPaperIdParser
import ir.selvilin.irana.mvvm.util.lms.LmsChatContentParser
import ir.selvilin.irana.mvvm.util.lms.LmsMeetingContentParser

import org.json.JSONObject

import saman.zamani.persiandate.PersianDate
import saman.zamani.persiandate.PersianDateFormat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each callback hands an action back to the host. onFileClick receives (type, url, title,
 * contentId, urls): audio always passes type 3 and an empty list, a slider passes all its image
 * URLs, a video or media tile passes only its own URL, and a meeting passes its meeting id as text
 * instead of a URL. onForumClick may be null, and then the forum button does nothing.
 */
class LessonContentAdapter(
    private var contents: List<LessonContent>,
    internal val onFileClick: (Int, String, String, Int, List<String>) -> Unit,
    private val onContentWatched: (contentId: Int, percent: Int) -> Unit,
    private val onQuizClick: (LessonContent) -> Unit,
    private val onFlashcardClick: (LessonContent) -> Unit,
    private val onMeetingFetch: (contentId: Int, meetingId: Int) -> Unit,
    private val onForumClick: ((LmsChatContentParser.Parsed, Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values are compared with LessonContent.type as it stands. TYPE_VIDEO has no case of
     * its own in onCreateViewHolder, so videos and any unknown type get the media tile, and
     * TYPE_IMAGE rows get the slider.
     */
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_VIDEO = 2
        const val TYPE_AUDIO = 3
        const val TYPE_IMAGE = 4
        const val TYPE_FILE = 5
        const val TYPE_QUIZ = 6
        const val TYPE_FLASHCARD = 7
        const val TYPE_ONLINE_MEETING = 8
        const val TYPE_FORUM = 9
    }


    private var currentPlayingPosition = -1
    /**
     * Holds the content id, not the list position, of the audio that owns the shared player; -1
     * means none has been started from this adapter. It is internal so the audio listener can tell
     * whether its row is the playing one.
     */
    internal var currentPlayingAudioId = -1
    /**
     * Used to tint the forum and join-meeting buttons. While it is null, those buttons keep their
     * layout colours.
     */
    var toolbarColor: Int? = null
    var isToolbarColorDark: Boolean = false
    /**
     * Replaces the whole list and redraws every row. The meeting caches below are keyed by content
     * id, not by position, so they stay valid after the list changes.
     */
    fun updateData(newContents: List<LessonContent>) {
        this.contents = newContents
        notifyDataSetChanged()
    }

    /**
     * Only stores the values and calls no notify, so rows already on screen keep their old colours
     * until they are bound again.
     */
    fun setToolbarColor(color: Int, isDark: Boolean) {
        toolbarColor = color
        isToolbarColorDark = isDark
    }

    /**
     * Meetings fetched by the host, keyed by content id. A bind prefers an entry here over the
     * meeting data prefetched inside the content value.
     */
    private val meetingDataMap = mutableMapOf<Int, AppOnAPI.vMeeting>()
    /**
     * Content ids whose fetch has been requested but not yet answered. This makes each content id
     * request at most once while it is pending, however often its row is rebound.
     */
    private val loadingMeetings = mutableSetOf<Int>()
    /**
     * Content ids whose last fetch failed. Their rows show an error and do not fetch again until
     * setMeetingData removes the id.
     */
    private val meetingFailedIds = mutableSetOf<Int>()

    /**
     * Caches the result, clears both the pending and the failed mark, then redraws that one row if
     * the id is still in the list. When the id is not present, the data is still kept for a later
     * updateData.
     */
    fun setMeetingData(contentId: Int, meeting: AppOnAPI.vMeeting) {
        meetingDataMap[contentId] = meeting
        loadingMeetings.remove(contentId)
        meetingFailedIds.remove(contentId)
        val pos = contents.indexOfFirst { it.id == contentId }
        if (pos != -1) notifyItemChanged(pos)
    }

    /**
     * Clears the pending mark first so the row is not left loading, and records the failure so the
     * next bind shows the error state instead of sending a new request.
     */
    fun setMeetingFetchFailed(contentId: Int) {
        loadingMeetings.remove(contentId)
        meetingFailedIds.add(contentId)
        val pos = contents.indexOfFirst { it.id == contentId }
        if (pos != -1) notifyItemChanged(pos)
    }

    /**
     * Returns the raw content type as the view type, so the TYPE_ constants and the server's type
     * numbers must stay the same.
     */
    override fun getItemViewType(position: Int): Int = contents[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TEXT -> TextViewHolder(ItemLessonContentTextBinding.inflate(inflater, parent, false))
            TYPE_IMAGE -> SliderViewHolder(ItemLessonContentSliderBinding.inflate(inflater, parent, false))
            TYPE_AUDIO -> AudioViewHolder(LmsAudioPlayerBinding.inflate(inflater, parent, false))
            TYPE_FILE -> FileViewHolder(LmsFilePlayerBinding.inflate(inflater, parent, false))
            TYPE_QUIZ -> QuizViewHolder(LmsQuizPlayerBinding.inflate(inflater, parent, false))
            TYPE_FLASHCARD -> FlashcardViewHolder(ItemLessonContentFlashcardBinding.inflate(inflater, parent, false))
            TYPE_ONLINE_MEETING -> OnlineMeetingViewHolder(ItemLessonContentOnlineMeetingBinding.inflate(inflater, parent, false))
            TYPE_FORUM -> ForumViewHolder(ItemLessonContentForumBinding.inflate(inflater, parent, false))

            else -> MediaViewHolder(ItemLessonContentMediaBinding.inflate(inflater, parent, false))
        }
    }

    override fun getItemCount(): Int = contents.size

    /**
     * Dispatches on the holder class, not the item type. Only audio rows get the position, which
     * they forward when starting playback.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = contents[position]
        when (holder) {
            is TextViewHolder -> holder.bind(item)
            is SliderViewHolder -> holder.bind(item)
            is AudioViewHolder -> holder.bind(item, position)
            is MediaViewHolder -> holder.bind(item)
            is FileViewHolder -> holder.bind(item)
            is QuizViewHolder -> holder.bind(item)
            is FlashcardViewHolder -> holder.bind(item)
            is OnlineMeetingViewHolder -> holder.bind(item)
            is ForumViewHolder -> holder.bind(item)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // پاکسازی Listener هنگام بازیافت ویو
        if (holder is AudioViewHolder) {
            holder.cleanup()
        }
    }

    /**
     * Each audio row has a play/pause button, a seek bar in percent, 15-second skip buttons, a
     * time label and a speed menu. Only the row whose content id equals currentPlayingAudioId
     * reads and controls the shared player; every other row shows the position and duration saved
     * in the "MusicProgress" preferences.
     */
    inner class AudioViewHolder(internal val b: LmsAudioPlayerBinding) :
        RecyclerView.ViewHolder(b.root) {

        /**
         * The item bound last. The listener and the helpers below use it to know which content and
         * URL this row stands for at that moment.
         */
        internal var currentItem: LessonContent? = null
        /**
         * The last percent forwarded through onContentWatched; it is reset to 0 on every bind.
         */
        internal var lastSentAudioProgress = 0
        /**
         * Toggled by tapping the time label: false shows "position / duration" and true shows only
         * the time remaining.
         */
        internal var showRemaining = false

        /**
         * The order here is the order of the speed menu, and onSpeedSelected indexes this list by
         * the clicked position.
         */
        private val playbackSpeeds = listOf(1.0f, 1.25f, 1.5f, 2.0f, 0.5f)
        /**
         * Every audio row registers its own listener on the shared player; AudioMusicListener
         * reacts only while this row's content id is the playing one.
         */
        private val musicListener = AudioMusicListener(this, this@LessonContentAdapter)

        init {
            // The listener is registered when the holder is created and again on each bind.
            MusicPlay.playerInstance(musicListener)
        }

        fun cleanup() {
            MusicPlay.removeListener(musicListener)
        }

        /**
         * Resets per-row state, then chooses the display source. If this item owns the player,
         * progress, icon and time come from the live player; otherwise, or if asking the player
         * throws, they come from the saved values for this URL. Every listener is set again on
         * each bind because a recycled holder still holds the previous item's handlers.
         */
        fun bind(item: LessonContent, position: Int) {
            b.content = item
            currentItem = item
            // Recycling removes the listener, so it is registered again here.
            MusicPlay.removeListener(musicListener)
            MusicPlay.playerInstance(musicListener)
            lastSentAudioProgress = 0
            showRemaining = false
            // The full audio URL is also the key of the saved position, and that key with "_dur"
            // appended is the key of the saved duration.
            val audioUrl = ApiService.getAppFiles() + item.value
            try {
                val player = MusicPlay.playerInstance()

                var exo = player.getPlayer()
                if (item.id == currentPlayingAudioId) {
                    b.pbAudioProgress.visibility = View.VISIBLE

                    if (exo != null && exo.duration > 0) {
                        // Progress is a whole percent of the duration. Example: position 30000 ms
                        // of 120000 ms gives 3000000 / 120000 = 25.
                        b.pbAudioProgress.progress = ((exo.currentPosition * 100) / exo.duration).toInt()
                    }

                    if (player.isPlaying()) b.imvPlayAudio.setImageResource(R.drawable.ic_pause_vector)
                    else b.imvPlayAudio.setImageResource(R.drawable.ic_play_vector)

                    // The duration check inside this call leaves "00:00 / 00:00" while the player
                    // does not yet report a duration.
                    updateTimeDisplayFromPlayer(exo)
                } else {
                    b.imvPlayAudio.setImageResource(R.drawable.ic_play_vector)
                    restoreSavedTime(audioUrl)
                }
            } catch (e: Exception) {
                b.imvPlayAudio.setImageResource(R.drawable.ic_play_vector)
                restoreSavedTime(audioUrl)
            }

            // A null title falls back to a fixed Persian label, the same one used in the play
            // handler and in handleAudioClick.
            b.tvAudioTitle.text = item.title ?: "فایل صوتی"
            b.pbAudioProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                // The bar is applied only when the user lets go, and only for the playing row with
                // a known duration. Example: duration 200000 ms and the bar at 40 seek to 200000 *
                // 40 / 100 = 80000 ms.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (item.id != currentPlayingAudioId) return
                    val p = MusicPlay.playerInstance().getPlayer() ?: return
                    if (p.duration <= 0) return
                    val newPos = p.duration * (seekBar?.progress ?: 0) / 100
                    MusicPlay.playerInstance().seekTo(newPos, b.root.context)
                }
            })
            // Flips the time mode and redraws at once. The label takes a new value again on the
            // next bind or update, where showRemaining is reset to false.
            b.tvAudioDuration.setOnClickListener {
                showRemaining = !showRemaining; updateTimeDisplay()
            }
            b.imvSeekBackward.setOnClickListener {
                if (item.id != currentPlayingAudioId) return@setOnClickListener
                val p = MusicPlay.playerInstance().getPlayer() ?: return@setOnClickListener
                // Jumps back 15 seconds, but not below the start. Example: 10000 ms becomes -5000,
                // which is clamped to 0.
                val newPos = (p.currentPosition - 15000).coerceAtLeast(0)
                MusicPlay.playerInstance().seekTo(newPos, b.root.context)
            }
            b.imvSeekForward.setOnClickListener {
                if (item.id != currentPlayingAudioId) return@setOnClickListener
                val p = MusicPlay.playerInstance().getPlayer() ?: return@setOnClickListener
                // Seeks forward 15 seconds, never past the reported duration once it is known.
                val newPos = (p.currentPosition + 15000).let { if (p.duration > 0) it.coerceAtMost(p.duration) else it }
                MusicPlay.playerInstance().seekTo(newPos, b.root.context)
            }
            // Builds a new popup on each tap, anchored to the speed label and listing the speeds
            // in playbackSpeeds order.
            b.tvPlaybackSpeed.setOnClickListener { view ->
                val context = b.root.context
                val popup = ListPopupWindow(context)
                popup.anchorView = view

                // Whole speeds lose their decimal part. Example: 1.0f gives "1x" and 2.0f gives
                // "2x", while 1.25f stays "1.25x".
                val displayList = playbackSpeeds.map { "${if (it % 1.0f == 0.0f) it.toInt() else it}x" }

                val adapter = ArrayAdapter(context, R.layout.item_playback_speed, displayList)
                popup.setAdapter(adapter)

                // The width is 60 dp in pixels. Example: at density 2.0 the popup is 120 px wide.
                popup.width = (60 * context.resources.displayMetrics.density).toInt()

                popup.setOnItemClickListener { _, _, index, _ ->
                    onSpeedSelected(context, popup, index)
                }
                popup.show()
            }
            // There are three cases. This row is playing: pause both the player and the playback
            // service. This row owns a paused player: resume, and pass the service the current
            // position and the saved speed. Otherwise this row takes over the player and playback
            // starts through the host.
            b.imvPlayAudio.setOnClickListener {
                val player = MusicPlay.playerInstance()
                val displayTitle = item.title ?: "فایل صوتی"
                val context = b.root.context
                // The speed is read from the same preferences file and key that onSpeedSelected
                // writes, with 1.0 when nothing has been saved.
                val prefs = context.getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
                val savedSpeed = prefs.getFloat("last_speed", 1.0f)

                if (currentPlayingAudioId == item.id && player.isPlaying()) {
                    player.pause()
                    MediaPlaybackService.pause(context)
                } else if (currentPlayingAudioId == item.id && player.getPlayer() != null) {
                    player.resume()
                    val resumePos = player.getPlayer()?.currentPosition ?: 0L
                    MediaPlaybackService.resume(context, audioUrl, displayTitle, resumePos, savedSpeed)
                } else {
                    // The new owner id is set before the old row is redrawn, so that row binds as
                    // not playing and falls back to its saved time.
                    val oldId = currentPlayingAudioId
                    currentPlayingAudioId = item.id
                    if (oldId != -1 && oldId != item.id) {
                        val oldPos = contents.indexOfFirst { it.id == oldId }
                        if (oldPos != -1) notifyItemChanged(oldPos)
                    }
                    // The progress bar is shown right away, before the host has started playback.
                    b.pbAudioProgress.visibility = View.VISIBLE
                    handleAudioClick(item, position, audioUrl)
                }
            }
            b.executePendingBindings()
        }

        /**
         * Applies the speed to the live player if one exists, saves it for later resumes, asks the
         * service to redraw its notification, then closes the popup.
         */
        private fun onSpeedSelected(
            context: Context, popup: ListPopupWindow, index: Int
        ) {
            val speed = playbackSpeeds[index]
            // Unlike the menu entries, this label prints the Float as it is, so picking 2.0 shows
            // "2.0x" here.
            b.tvPlaybackSpeed.text = "${speed}x"

            // ست کردن سرعت تو پلیر
            MusicPlay.playerInstance().getPlayer()?.playbackParameters =
                PlaybackParameters(speed)

            // ذخیره در حافظه
            context.getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
                .edit().putFloat("last_speed", speed).apply()

            // بروزرسانی نوتیفیکیشن
            MediaPlaybackService.refreshNotification(context)

            popup.dismiss()
        }

        /**
         * Called when the time label needs a redraw. For the playing row it reads the player. For
         * other rows it reads the saved values and leaves the text unchanged when no duration has
         * been saved.
         */
        fun updateTimeDisplay() {
            if (currentItem?.id == currentPlayingAudioId) {
                updateTimeDisplayFromPlayer(MusicPlay.playerInstance().getPlayer())
            } else {
                val url = getAudioUrl() ?: return
                val saved = getSharedPrefs().getLong(url, 0L)
                val duration = getSharedPrefs().getLong(url + "_dur", 0L)
                if (duration > 0) {
                    if (showRemaining) b.tvAudioDuration.text = formatTime(duration - saved)
                    else b.tvAudioDuration.text = "${formatTime(saved)} / ${formatTime(duration)}"
                }
            }
        }

        private fun updateTimeDisplayFromPlayer(exo: Player?) {
            if (exo != null && exo.duration > 0) {
                val pos = exo.currentPosition
                val duration = exo.duration
                if (showRemaining) b.tvAudioDuration.text = formatTime(duration - pos)
                else b.tvAudioDuration.text = "${formatTime(pos)} / ${formatTime(duration)}"
            } else {
                b.tvAudioDuration.text = "00:00 / 00:00"
            }
        }

        // تابع کمکی برای تبدیل میلی ثانیه به ساعت، دقیقه و ثانیه
        private fun formatTime(ms: Long): String {
            // Whole seconds only; hours appear only when non-zero. Example: 3725000 ms gives 3725
            // s, that is 1 h, 62 % 60 = 2 min and 5 s, so "1:02:05"; 65000 ms gives "1:05".
            val s = ms / 1000
            val hours = s / 3600
            val minutes = (s / 60) % 60
            val seconds = s % 60
            return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds)
            else "%d:%02d".format(minutes, seconds)
        }
        /**
         * Saved audio positions and durations live in this file, kept apart from
         * "music_player_state", which holds the speed.
         */
        fun getSharedPrefs(): SharedPreferences {
            return b.root.context.getSharedPreferences("MusicProgress", Context.MODE_PRIVATE)
        }

        /**
         * Rebuilds the URL the same way bind does, so it gives the same preference key; it is null
         * before the first bind.
         */
        fun getAudioUrl(): String? {
            return currentItem?.let { ApiService.getAppFiles() + it.value }
        }

        /**
         * Draws a row that does not own the player from its saved values. Example: saved 45000 ms
         * of 180000 ms gives 25 percent. The bar stays hidden while nothing has been played, and a
         * saved value above the duration is capped at 100.
         */
        fun restoreSavedTime(url: String) {
            val savedProgress = getSharedPrefs().getLong(url, 0L)
            val duration = getSharedPrefs().getLong(url + "_dur", 0L)
            if (duration > 0) {
                val percent = ((savedProgress.toFloat() / duration) * 100).toInt().coerceIn(0, 100)
                b.pbAudioProgress.progress = percent
                b.pbAudioProgress.visibility = if (savedProgress > 0) View.VISIBLE else View.GONE
                if (showRemaining) b.tvAudioDuration.text = formatTime(duration - savedProgress)
                else b.tvAudioDuration.text = "${formatTime(savedProgress)} / ${formatTime(duration)}"
            } else {
                b.pbAudioProgress.progress = 0
                b.pbAudioProgress.visibility = View.GONE
                b.tvAudioDuration.text = "00:00 / 00:00"
            }
        }

        private fun handleAudioClick(item: LessonContent, position: Int, url: String) {
            // تایپ صدا همیشه ثابت 3 است (نه item.type)
            onFileClick(
                3,
                url,
                item.title ?: "فایل صوتی",
                item.id,
                emptyList()
            )
        }

        /**
         * Records the percent and always forwards it to the host when an item is bound. This
         * method does not compare the new value with lastSentAudioProgress.
         */
        internal fun sendAudioProgressIfNeeded(percent: Int) {
            currentItem?.let {
                lastSentAudioProgress = percent
                onContentWatched(it.id, percent)
            }
        }
    }

    /**
     * Used for videos and for any type without its own holder. The whole row is the tap target, so
     * the inner image and play button are made not clickable and taps go to itemView.
     */
    inner class MediaViewHolder(private val b: ItemLessonContentMediaBinding) :
        RecyclerView.ViewHolder(b.root) {
        fun bind(item: LessonContent) {
            b.content = item
            // For a video, value may be a JSON object with videoUrl and thumbnail paths. Any other
            // value is used directly as the file path.
            var rawValue = item.value ?: ""
            var thumbnail: String? = null

            if (item.type == TYPE_VIDEO && rawValue.startsWith("{")) {
                try {
                    val json = JSONObject(rawValue)
                    // If the JSON cannot be read, the error is logged and the raw value is used as
                    // the path, with no thumbnail.
                    if (json.has("videoUrl")) rawValue = json.getString("videoUrl")
                    if (json.has("thumbnail")) thumbnail = json.getString("thumbnail")
                } catch (e: Exception) {
                    Log.e("LMS_VIDEO", "خطا در خواندن JSON ویدئو")
                }
            }

            // Paths from the content are relative and are joined to the app file base here.
            val fullUrl = ApiService.getAppFiles() + rawValue
            b.btnPlay.visibility = if (item.type == TYPE_VIDEO) View.VISIBLE else View.GONE
            b.btnPlay.isClickable = false
            b.ivContentMedia.isClickable = false
            // With a thumbnail, Glide loads it and caches it on disk. Without one, any pending
            // load for this recycled view is cleared first so it cannot replace the placeholder
            // icon later.
            if (!thumbnail.isNullOrEmpty()) {
                val fullThumbUrl = ApiService.getAppFiles() + thumbnail
                Glide.with(b.ivContentMedia.context).load(fullThumbUrl).diskCacheStrategy(
                    DiskCacheStrategy.ALL
                ).placeholder(R.drawable.ic_outline_image_vector)
                    .error(R.drawable.no_image_svgrepo_com).into(b.ivContentMedia)
            } else {
                Glide.with(b.ivContentMedia.context).clear(b.ivContentMedia)
                b.ivContentMedia.setImageResource(R.drawable.ic_outline_videocam_vector)
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                val params = b.ivContentMedia.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The placeholder is given a 16:9 box that spans the screen width. Example: a
                // screen 1080 px wide gives 1080 * 9 / 16 = 607 px.
                params.height = (screenWidth * 9f / 16f).toInt()
                b.ivContentMedia.layoutParams = params
            }

            // The list passed holds only this one URL, unlike the slider, which passes all of its
            // images.
            itemView.setOnClickListener {
                onFileClick(item.type, fullUrl, item.title ?: "", item.id, listOf(fullUrl))
            }
            b.executePendingBindings()
        }

        // ابعاد تصویر را بر اساس نسبت تصویر و اندازه صفحه تنظیم می‌کند
        private fun setupImageDimensions(resource: Bitmap) {
            val width = resource.width
            val height = resource.height
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val params = b.ivContentMedia.layoutParams
            if (width >= height) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = (screenWidth * (height.toFloat() / width)).toInt()
            } else {
                val maxLimitHeight = (screenHeight * 0.5f).toInt()
                val proposedHeight = (screenWidth * height.toFloat() / width.toFloat()).toInt()
                if (proposedHeight <= maxLimitHeight) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = proposedHeight
                } else {
                    params.width = (maxLimitHeight * (width.toFloat() / height)).toInt()
                    params.height = maxLimitHeight
                    (params as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
                }
            }
            b.ivContentMedia.layoutParams = params
        }
    }

    /**
     * Shows one or more images in a ViewPager, with thumbnail tabs under it when there is more
     * than one image.
     */
    inner class SliderViewHolder(val b: ItemLessonContentSliderBinding) :
        RecyclerView.ViewHolder(b.root) {
        /**
         * Kept so the tabs of the previous bind can be detached before new ones are attached to
         * the reused pager.
         */
        private var mediator: TabLayoutMediator? = null

        fun bind(item: LessonContent) {
            b.content = item
            mediator?.detach()
            mediator = null
            // The value may be a list written as text. Brackets and both kinds of quote are
            // removed before splitting on commas, so ["a.jpg", "b.jpg"] becomes a.jpg and b.jpg.
            // An empty result clears the previous adapter and returns.
            val rawValue = (item.value ?: "").replace("[", "").replace("]", "").replace("\"", "")
                .replace("'", "")
            if (rawValue.isEmpty()) {
                b.viewPagerSlider.adapter = null
                b.flThumbnailContainer.visibility = View.GONE
                return
            }
            // Parts that are empty after trimming are dropped. Example: "a.jpg,,b.jpg" gives two
            // URLs.
            val imageNames = rawValue.split(",")
            val imageUrls = mutableListOf<String>().apply {
                imageNames.forEach { name ->
                    val trimmedName = name.trim()
                    if (trimmedName.isNotEmpty()) {
                        add(ApiService.getAppFiles() + trimmedName)
                    }
                }
            }

            // Tapping any page reports that page's URL together with the full list, so the viewer
            // can show every image of the slider.
            b.viewPagerSlider.adapter =
                SliderImagesAdapter(imageUrls) { url ->
                    onFileClick(item.type, url, item.title ?: "", item.id, imageUrls)
                }

            // A single image needs no thumbnail strip, and in that case no mediator is attached.
            if (imageUrls.size <= 1) {
                b.flThumbnailContainer.visibility = View.GONE
            } else {
                b.flThumbnailContainer.visibility = View.VISIBLE
                mediator = TabLayoutMediator(
                    b.tabLayoutIndicator, b.viewPagerSlider
                ) { tab, position ->
                    val context = b.root.context
                    val imageView =
                        ImageView(context).apply {
                            // Each tab is a 40 dp square thumbnail with 5 dp margins on both
                            // sides. Example: at density 3.0 it is 120 px with 15 px margins.
                            val thumbSize = (40 * context.resources.displayMetrics.density).toInt()
                            val margin = (5 * context.resources.displayMetrics.density).toInt()
                            layoutParams = ViewGroup.MarginLayoutParams(thumbSize, thumbSize).apply {
                                setMargins(margin, 0, margin, 0)
                            }
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    Glide.with(context).load(imageUrls[position]).transform(
                        CenterCrop(), RoundedCorners(12)
                    ).into(imageView)
                    tab.customView = imageView
                }.also { it.attach() }
            }
            b.executePendingBindings()
        }
    }

    /**
     * Shows a title and an icon chosen from the file extension. The whole row is the tap target,
     * so the icon and title are made not clickable.
     */
    inner class FileViewHolder(private val b: LmsFilePlayerBinding) :
        RecyclerView.ViewHolder(b.root) {
        fun bind(item: LessonContent) {
            b.content = item
            val rawValue = item.value ?: ""
            val fullUrl = ApiService.getAppFiles() + rawValue
            // Takes what follows the last dot, in lower case. Example: "notes.PDF" gives "pdf"; a
            // name without a dot gives "", which gets the generic icon.
            val extension = rawValue.substringAfterLast(".", "").lowercase()
            b.tvFileTitle.text = item.title ?: "فایل"
            b.imvOpenFile.setImageResource(getFileIcon(extension))
            b.imvOpenFile.isClickable = false
            b.tvFileTitle.isClickable = false
            b.root.setOnClickListener {
                onFileClick(item.type, fullUrl, item.title ?: "", item.id, emptyList())
            }
            b.executePendingBindings()
        }
    }

    /**
     * Matching is exact and in lower case, so callers must lower-case the extension first, as
     * FileViewHolder does. Unlisted extensions get the generic file icon.
     */
    private fun getFileIcon(extension: String): Int {
        return when (extension) {
            "txt" -> R.drawable.ic_file_vector
            "doc" -> R.drawable.word_svgrepo_com
            "docx" -> R.drawable.word_svgrepo_com
            "csv" -> R.drawable.ic_file_vector
            "xls" -> R.drawable.excel_svgrepo_com
            "xlsx" -> R.drawable.excel_svgrepo_com
            "pdf" -> R.drawable.pdf_svgrepo_com
            "ppt" -> R.drawable.powerpoint_ppt_svgrepo_com
            "pptx" -> R.drawable.powerpoint_ppt_svgrepo_com
            "jpg" -> R.drawable.image_files_and_folders_svgrepo_com
            "jpeg" -> R.drawable.image_files_and_folders_svgrepo_com
            "png" -> R.drawable.image_files_and_folders_svgrepo_com
            "zip" -> R.drawable.rar_svgrepo_com
            "epub" -> R.drawable.epub_svgrepo_com
            "mp3", "wav", "aac", "ogg" -> R.drawable.ic_sound_vector
            "rar" -> R.drawable.rar_svgrepo_com
            else -> R.drawable.ic_file_vector
        }
    }

    /**
     * Reads paper id, title and publish state from the content value, and enables the start button
     * only for a published paper with a positive id.
     */
    inner class QuizViewHolder(val binding: LmsQuizPlayerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: LessonContent) {
            binding.content = item

            val meta = ExamPaperIdParser.parseMeta(item.value)

            // The title uses the first non-blank of the content title, the paper title and a fixed
            // Persian default.
            val displayTitle = item.title?.takeIf { it.isNotBlank() } ?: meta.paperTitle.takeIf { it.isNotBlank() } ?: "آزمون سنجش دوره"

            binding.tvQuizTitle.text = displayTitle

            // The paper title appears as a second line only when it would not repeat the main
            // title.
            if (meta.paperTitle.isNotBlank() && meta.paperTitle != displayTitle) {
                binding.tvQuizPaperTitle.text = meta.paperTitle
                binding.tvQuizPaperTitle.visibility = View.VISIBLE
            } else {
                binding.tvQuizPaperTitle.visibility = View.GONE
            }

            val isValid = meta.paperId != null && meta.paperId > 0

            binding.btnStartExam.isEnabled = isValid && meta.isPublished
            binding.btnStartExam.alpha = if (binding.btnStartExam.isEnabled) 1f else 0.5f

            // The reason shown follows the same checks as the button. An invalid id is reported
            // before an unpublished paper, so a paper that is both gets the invalid-id message.
            binding.tvQuizDescription.text = when {
                !isValid -> "شناسه برگه آزمون نامعتبر است"
                !meta.isPublished -> "این برگه آزمون هنوز منتشر نشده است"
                else -> "برای شروع آزمون دکمه زیر را بزنید"
            }

            // One guarded listener is shared by the button, the inner card and the root, so
            // tapping the card cannot start a quiz that the disabled button blocks.
            val clickAction = View.OnClickListener {
                if (isValid && meta.isPublished) onQuizClick(item)
            }

            binding.btnStartExam.setOnClickListener(clickAction)
            binding.cardQuizInner.setOnClickListener(clickAction)
            binding.root.setOnClickListener(clickAction)

            binding.executePendingBindings()
        }
    }

    /**
     * Shows a button that opens the forum. Its content value is parsed only when the button is
     * tapped.
     */
    inner class ForumViewHolder(val b: ItemLessonContentForumBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(item: LessonContent) {
            b.content = item
            // The tint applies only after setToolbarColor has been called. The text is white on a
            // dark colour and black on a light one.
            toolbarColor?.let {
                b.btnEnterForum.backgroundTintList = ColorStateList.valueOf(it)
                b.btnEnterForum.setTextColor(if (isToolbarColorDark) Color.WHITE else Color.BLACK)
            }
            b.btnEnterForum.setOnClickListener {
                // If the value cannot be parsed, the tap does nothing.
                val parsed = LmsChatContentParser.parse(item.value) ?: return@setOnClickListener
                onForumClick?.invoke(parsed, item.id)
            }
            b.executePendingBindings()
        }
    }

    /**
     * The content value must be a positive integer pack id; anything else disables the card and
     * shows an error line.
     */
    inner class FlashcardViewHolder(val binding: ItemLessonContentFlashcardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(content: LessonContent) {
            binding.content = content

            // The value is trimmed before conversion. Example: " 12 " gives 12, while "abc", "" or
            // null give 0 and so count as invalid.
            val packId = content.value?.trim()?.toIntOrNull() ?: 0
            val isValid = packId > 0

            val displayTitle = content.title?.takeIf { it.isNotBlank() } ?: "فلش‌کارت"

            binding.tvFlashcardTitle.text = displayTitle

            if (isValid) {
                binding.btnStartFlashcard.isEnabled = true
                binding.btnStartFlashcard.alpha = 1f
                binding.tvFlashcardDescription.text = "برای شروع فلش‌کارت دکمه زیر را بزنید"
            } else {
                binding.btnStartFlashcard.isEnabled = false
                binding.btnStartFlashcard.alpha = 0.5f
                binding.tvFlashcardDescription.text = "شناسه دسته فلش‌کارت نامعتبر است"
            }

            // Guarded like the quiz: the card and root react only when the id is valid, even
            // though only the button shows as disabled.
            val clickAction = View.OnClickListener {
                if (isValid) onFlashcardClick(content)
            }

            binding.btnStartFlashcard.setOnClickListener(clickAction)
            binding.cardFlashcardInner.setOnClickListener(clickAction)
            binding.root.setOnClickListener(clickAction)

            binding.executePendingBindings()
        }
    }

    /**
     * Shows an online meeting in one of three states: data available, fetch failed, or loading.
     * While loading it asks the host once to fetch the meeting, and setMeetingData or
     * setMeetingFetchFailed later redraws the row.
     */
    inner class OnlineMeetingViewHolder(val b: ItemLessonContentOnlineMeetingBinding) :
        RecyclerView.ViewHolder(b.root) {

        /**
         * These state values are compared only within this holder.
         */
        private val MEETING_NOT_STARTED = 0
        private val MEETING_IN_PROGRESS = 1
        private val MEETING_ENDED = 2

        fun bind(item: LessonContent) {
            b.content = item
            // The parsed value can give both meeting data already embedded in it and the meeting
            // id used for fetching.
            val chat = LmsMeetingContentParser.parse(item.value)

            // Fetched data takes priority over embedded data. Only when neither exists does the
            // row fall to the failed or loading state.
            val meeting = meetingDataMap[item.id] ?: chat?.prefetched

            if (meeting != null) {
                b.tvOnlineMeetingTitle.text = meeting.title.ifEmpty { item.title ?: "جلسه آنلاین" }

                val statusType = getMeetingStatusType(meeting)
                val statusColor = getMeetingStatusColor(meeting)

                b.tvMeetingStatus.text = getMeetingStatusText(meeting)
                b.tvMeetingStatus.setTextColor(statusColor)

                // The pulsing dot appears only during a meeting. The old animation is cleared
                // first so a rebound row does not run two.
                if (statusType == MEETING_IN_PROGRESS) {
                    b.viewMeetingStatusDot.visibility = View.VISIBLE
                    b.viewMeetingStatusDot.backgroundTintList = ColorStateList.valueOf(statusColor)
                    b.viewMeetingStatusDot.clearAnimation()
                    b.viewMeetingStatusDot.startAnimation(
                        AnimationUtils.loadAnimation(b.root.context, R.anim.pulse_dot))
                } else {
                    b.viewMeetingStatusDot.clearAnimation()
                    b.viewMeetingStatusDot.visibility = View.GONE
                }
                b.tvMeetingStartTime.text = formatMeetingStartTime(meeting)
                b.tvMeetingEndTime.text = formatMeetingEndTime(meeting)

                // Only a meeting in progress shows the join button. Joining calls onFileClick with
                // the meeting id as text in place of a URL.
                if (statusType == MEETING_IN_PROGRESS) {
                    b.btnJoinMeeting.visibility = View.VISIBLE
                    b.btnJoinMeeting.isEnabled = true
                    toolbarColor?.let {
                        b.btnJoinMeeting.backgroundTintList = ColorStateList.valueOf(it)
                        b.btnJoinMeeting.setTextColor(if (isToolbarColorDark) Color.WHITE else Color.BLACK)
                    }
                    b.btnJoinMeeting.setOnClickListener {
                        onFileClick(TYPE_ONLINE_MEETING, meeting.id.toString(), meeting.title, item.id, emptyList())
                    }
                } else {
                    b.btnJoinMeeting.visibility = View.GONE
                }

            } else if (meetingFailedIds.contains(item.id)) {
                // The failed state shows a red message and no times, and it does not fetch again.
                b.tvOnlineMeetingTitle.text = item.title ?: "جلسه آنلاین"
                b.viewMeetingStatusDot.visibility = View.GONE
                b.tvMeetingStatus.text = "خطا در بارگذاری جلسه"
                b.tvMeetingStatus.setTextColor(Color.parseColor("#DC2626"))
                b.tvMeetingStartTime.text = ""
                b.tvMeetingEndTime.text = ""
                b.btnJoinMeeting.visibility = View.GONE

            } else {
                // Loading state. The request is sent only if none is pending for this content id.
                b.tvOnlineMeetingTitle.text = item.title ?: "جلسه آنلاین"
                b.viewMeetingStatusDot.visibility = View.GONE
                b.tvMeetingStatus.text = "در حال بارگذاری..."
                b.tvMeetingStartTime.text = ""
                b.tvMeetingEndTime.text = ""
                b.btnJoinMeeting.visibility = View.GONE

                if (!loadingMeetings.contains(item.id)) {
                    val meetingId = chat?.meetingPk ?: 0
                    // Without a positive meeting id nothing is requested and the id is not marked
                    // pending, so each later bind shows the invalid-data message again.
                    if (meetingId > 0) {
                        loadingMeetings.add(item.id)
                        onMeetingFetch(item.id, meetingId)
                    } else {
                        b.tvMeetingStatus.text = "اطلاعات جلسه نامعتبر است"
                        b.tvMeetingStatus.setTextColor(Color.parseColor("#DC2626"))
                    }
                }
            }
            b.executePendingBindings()
        }

        /**
         * Not started if now is before a readable start; ended if now is after a readable end;
         * otherwise in progress, which includes both times being unreadable. Example: start 10:00,
         * end 11:00, now 10:30 gives in progress.
         */
        private fun getMeetingStatusType(meeting: AppOnAPI.vMeeting): Int {
            val now = Date()
            // The pattern has no zone and none is set, so the times are read in the device's
            // default time zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val startDate = try { sdf.parse(meeting.startTime) } catch (e: Exception) { null }
            val endDate   = try { sdf.parse(meeting.endTime) } catch (e: Exception) { null }
            return when {
                startDate != null && now.before(startDate) -> MEETING_NOT_STARTED
                endDate != null && now.after(endDate) -> MEETING_ENDED
                else -> MEETING_IN_PROGRESS
            }
        }

        /**
         * Uses the same rule as getMeetingStatusType to give the status label, so the two must be
         * changed together or the label and the button can disagree.
         */
        private fun getMeetingStatusText(meeting: AppOnAPI.vMeeting): String {
            val now = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val startDate = try { sdf.parse(meeting.startTime) } catch (e: Exception) { null }
            val endDate   = try { sdf.parse(meeting.endTime) } catch (e: Exception) { null }
            return when {
                startDate != null && now.before(startDate) -> "شروع نشده"
                endDate != null && now.after(endDate) -> "پایان یافته"
                else -> "در حال برگزاری"
            }
        }

        /**
         * Uses the same rule again to choose blue for not started, grey for ended and green for in
         * progress.
         */
        private fun getMeetingStatusColor(meeting: AppOnAPI.vMeeting): Int {
            val now = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val startDate = try { sdf.parse(meeting.startTime) } catch (e: Exception) { null }
            val endDate   = try { sdf.parse(meeting.endTime) } catch (e: Exception) { null }
            return when {
                startDate != null && now.before(startDate) -> Color.parseColor("#2563EB") // Blue
                endDate != null && now.after(endDate) -> Color.parseColor("#94A3B8") // Grey
                else -> Color.parseColor("#16A34A") // Green
            }
        }

        /**
         * Turns a server timestamp into a Persian calendar date and a 24-hour time. A null or
         * empty value throws while parsing and gives "", and any other failure gives back the raw
         * text.
         */
        private fun formatSingleTime(timeStr: String?): String {
            return try {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val dateObj = sdf.parse(timeStr ?: "")
                if (dateObj != null) {
                    val persianDate = PersianDate(dateObj)
                    val dateStr = PersianDateFormat("Y/m/d").format(persianDate)
                    val timeStr = SimpleDateFormat("HH:mm", Locale.US).format(dateObj)
                    "$dateStr - ساعت $timeStr"
                } else timeStr ?: ""
            } catch (e: Exception) { timeStr ?: "" }
        }

        /**
         * A blank result gives a blank line with no "start" label; formatMeetingEndTime does the
         * same for the end time.
         */
        private fun formatMeetingStartTime(meeting: AppOnAPI.vMeeting): String {
            val formatted = formatSingleTime(meeting.startTime)
            return if (formatted.isNotEmpty()) "شروع: $formatted" else ""
        }

        private fun formatMeetingEndTime(meeting: AppOnAPI.vMeeting): String {
            val formatted = formatSingleTime(meeting.endTime)
            return if (formatted.isNotEmpty()) "پایان: $formatted" else ""
        }
    }

    /**
     * Shows HTML content in a WebView inside a container that stays at a fixed height until it is
     * expanded.
     */
    inner class TextViewHolder(val b: ItemLessonContentTextBinding) :
        RecyclerView.ViewHolder(b.root) {
        /**
         * Kept per holder; reset only when the holder is bound to a different content id, so
         * rebinding the same item keeps its expanded state.
         */
        var isExpanded = false

        fun bind(item: LessonContent) {
            if (b.content?.id != item.id) isExpanded = false
            b.content = item

            // Inline pt font sizes and percent line heights are removed so the font and line
            // height of the wrapper below apply. Example: "font-size: 12.5pt" and "line-height:
            // 150%" are both removed.
            val cleanedValue = (item.value ?: "")
                .replace(Regex("font-size:\\s*\\d+\\.?\\d*\\s*pt")) { "" }
                .replace(Regex("line-height:\\s*\\d+\\.?\\d*%")) { "" }

            val html = """
        <html>
        <head>
            <style>
                @font-face {
                    font-family: 'IranSans';
                    src: url('file:///android_asset/Fonts/IRANSans.ttf'); 
                }
                body {
                    font-family: 'IranSans', sans-serif;
                    direction: rtl;
                    text-align: justify;
                    line-height: 1.6;
                    margin: 0;
                    padding: 0;
                }
            </style>
        </head>
        <body>
            $cleanedValue
        </body>
        </html>
    """.trimIndent()

            val fixedHeightPx = (150 * b.root.context.resources.displayMetrics.density).toInt()
            val layoutParams = b.flWebViewContainer.layoutParams

            // The threshold counts characters of the raw value, tags included, not of the visible
            // text.
            if ((item.value?.length ?: 0) > 500) {
                b.tvReadMore.visibility = View.VISIBLE
                if (!isExpanded) {
                    layoutParams.height = fixedHeightPx
                    b.tvReadMore.text = "مشاهده بیشتر"
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    b.tvReadMore.text = "مشاهده کمتر"
                }

                // The listener changes the same layoutParams object and sets it back on the
                // container so the new height is laid out.
                b.tvReadMore.setOnClickListener {
                    isExpanded = !isExpanded
                    if (isExpanded) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        b.tvReadMore.text = "مشاهده کمتر"
                    } else {
                        layoutParams.height = fixedHeightPx
                        b.tvReadMore.text = "مشاهده بیشتر"
                    }
                    b.flWebViewContainer.layoutParams = layoutParams
                }
            } else {
                b.tvReadMore.visibility = View.GONE
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // A short text is shown whole, so it counts as expanded for the progress report.
                isExpanded = true
            }

            // Set in every case because a recycled holder may still carry the previous item's
            // height.
            b.flWebViewContainer.layoutParams = layoutParams
            // The asset base URL has the same scheme as the font path in the style block.
            b.wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null)
            b.executePendingBindings()
        }
    }
}
