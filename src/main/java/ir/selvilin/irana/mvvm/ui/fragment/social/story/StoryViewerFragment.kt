/*
 * Plays a list of story image URLs one at a time and times each story with a main-thread Handler
 * and a Runnable that reposts itself. show(i) fills the earlier progress segments, clears the
 * later ones and starts loading image i. The timer starts only from Glide's listener, whether the
 * load succeeds or fails, so loading time is not counted. The ticker updates the current segment
 * every 50 ms and calls next once STORY_MS has passed, which either advances or dismisses. onPause
 * and onDestroyView stop the timer, and onResume restarts it only when an image has finished
 * loading.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.story

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.graphics.drawable.Drawable
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository

/**
 * Full-screen story player: the story images of one user, STORY_MS each with a progress segment per
 * story. A tap on the left third goes back, elsewhere forward; past the last story it closes. The
 * owner gets a delete button (onDelete gets the story URL).
 */
class StoryViewerFragment : DialogFragment() {

    /**
     * Filled from the arguments in onCreate and never changed afterwards.
     */
    private var stories: List<String> = emptyList()
    /**
     * The current story, which is also the child index of its progress bar.
     */
    private var index = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Wall-clock time when the current story's timer started; the ticker measures elapsed time
     * from here.
     */
    private var startedAt = 0L
    private lateinit var image: ImageView
    private lateinit var loading: ProgressBar
    private lateinit var progress: LinearLayout
    private val ticker = object : Runnable {
        override fun run() {
            val elapsed = System.currentTimeMillis() - startedAt
            (progress.getChildAt(index) as? ProgressBar)?.progress = ((elapsed * 100) / STORY_MS).toInt().coerceAtMost(100)
            // The Runnable reposts itself, so only removeCallbacks(ticker) or the jump to next
            // stops it.
            if (elapsed >= STORY_MS) next() else handler.postDelayed(this, 50)
        }
    }

    /** Set by the opener when the viewer may delete stories (own profile). */
    var onDelete: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A title-less full-screen black theme, so the dialog covers the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // A missing list becomes empty, and onViewCreated then dismisses.
        stories = arguments?.getStringArrayList(ARG_STORIES).orEmpty()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_story_viewer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        image = view.findViewById(R.id.ivStoryImage)
        loading = view.findViewById(R.id.pbStoryLoading)
        progress = view.findViewById(R.id.llStoryProgress)
        val name: TextView = view.findViewById(R.id.tvStoryUserName)
        val avatar: ImageView = view.findViewById(R.id.ivStoryUserAvatar)
        name.text = arguments?.getString(ARG_NAME).orEmpty()
        val avatarUrl = SocialRepository.mediaUrl(arguments?.getString(ARG_AVATAR))
        if (avatarUrl.isNotEmpty()) Glide.with(avatar).load(avatarUrl).circleCrop().into(avatar)
        view.findViewById<View>(R.id.btnStoryClose).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.vStoryPrev).setOnClickListener { previous() }
        view.findViewById<View>(R.id.vStoryNext).setOnClickListener { next() }
        val delete = view.findViewById<View>(R.id.btnStoryDelete)
        // onDelete is not stored in the arguments. It has to be set on the instance before its
        // view is created, so a dialog recreated from saved state has it null and keeps the button
        // hidden.
        delete.visibility = if (onDelete != null) View.VISIBLE else View.GONE
        delete.setOnClickListener {
            // The URL is read before dismissing, and the dialog closes whether or not a callback
            // ran.
            stories.getOrNull(index)?.let { url -> onDelete?.invoke(url) }
            dismissAllowingStateLoss()
        }

        // With no stories the dialog closes before any bar is built and before show(0), which
        // would index into an empty list.
        if (stories.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        for (i in stories.indices) {
            // One horizontal bar per story; zero width with weight 1 shares the row equally, so
            // five stories get a fifth each. The margins of 2 are in pixels.
            val bar = ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                progress = 0
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                    marginStart = 2
                    marginEnd = 2
                }
            }
            progress.addView(bar)
        }
        show(0)
    }

    private fun show(i: Int) {
        // Cancels the previous story's timer so at most one ticker is queued.
        handler.removeCallbacks(ticker)
        index = i
        for (k in 0 until progress.childCount) {
            (progress.getChildAt(k) as? ProgressBar)?.progress = if (k < i) 100 else 0
        }
        // The spinner stays until Glide reports; onResume reads its visibility to decide whether
        // the timer was running.
        loading.visibility = View.VISIBLE
        Glide.with(this).load(SocialRepository.mediaUrl(stories[i]))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    // A failed image still gets its full time, so one broken URL does not stall
                    // the player.
                    start()
                    // Returning false lets Glide go on with its usual handling of the target.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    start()
                    return false
                }
            })
            .into(image)
    }

    private fun start() {
        loading.visibility = View.GONE
        startedAt = System.currentTimeMillis()
        // Removes any queued ticker first, so a repeated start leaves only one running.
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    private fun next() {
        // Past the last story the dialog closes instead of wrapping around.
        if (index + 1 < stories.size) show(index + 1) else dismissAllowingStateLoss()
    }

    private fun previous() {
        // At the first story this restarts it, because the index stays at 0.
        show((index - 1).coerceAtLeast(0))
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer while the dialog is not in the foreground.
        handler.removeCallbacks(ticker)
    }

    override fun onResume() {
        super.onResume()
        // The lateinit check covers a resume before onViewCreated. A visible spinner means the
        // image is still loading, and the Glide listener will start the timer.
        if (stories.isNotEmpty() && this::loading.isInitialized && loading.visibility != View.VISIBLE) {
            // The timer restarts from zero, so a resumed story gets its full STORY_MS rather than
            // the time that was left.
            startedAt = System.currentTimeMillis()
            handler.post(ticker)
        }
    }

    override fun onDestroyView() {
        // Clears every pending post, the ticker included, so nothing runs against the views of a
        // destroyed hierarchy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {
        private const val STORY_MS = 5000L
        private const val ARG_STORIES = "stories"
        private const val ARG_NAME = "name"
        private const val ARG_AVATAR = "avatar"

        fun newInstance(stories: List<String>, userName: String?, avatarUrl: String?): StoryViewerFragment =
            StoryViewerFragment().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList because Bundle stores string lists as ArrayList.
                    putStringArrayList(ARG_STORIES, ArrayList(stories))
                    putString(ARG_NAME, userName)
                    putString(ARG_AVATAR, avatarUrl)
                }
            }
    }
}
