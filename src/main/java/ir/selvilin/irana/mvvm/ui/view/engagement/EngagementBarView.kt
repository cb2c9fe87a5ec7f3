/*
 * A FrameLayout bar that shows like, comment and view counts for one piece of content and lets the
 * user like it or open its comments. The host must call attach with its fragment before bind,
 * because every coroutine runs on that fragment's view lifecycle scope. bind probes the module,
 * resolves the target, merges the config's and the server's permission flags, loads counts and
 * records a view before showing the bar. The click handlers and refreshState share the target ids,
 * allow flags and counters set there, and each does nothing while targetId is still zero.
 */
package ir.selvilin.irana.mvvm.ui.view.engagement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementBarConfig
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementResolveRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementResolveResult
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementStateItemDto
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementTargetType
import ir.selvilin.irana.mvvm.data.repository.engagement.EngagementRepository
import ir.selvilin.irana.mvvm.ui.fragment.engagement.EngagementCommentsBottomSheetFragment
import ir.selvilin.irana.mvvm.util.EngagementTargetResolver
import ir.selvilin.irana.mvvm.util.Reformating
import kotlinx.coroutines.launch

/**
 * نوار لایک، دیدگاه و بازدید یک محتوا.
 */
class EngagementBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each bar creates its own repository instance.
     */
    private val repository = EngagementRepository()

    /**
     * Set only by attach; while it is null, bind, toggleLike, recordView and refreshState return
     * without doing anything.
     */
    private var hostFragment: Fragment? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Set once bind gets past the fragment check, so later bind calls are ignored even if the
     * first one hid the bar.
     */
    private var bound = false
    private var lightTheme = false

    private var targetType = 0
    /**
     * Stays 0 until bind resolves a positive id; the like, comment, view and refresh paths all
     * check for this.
     */
    private var targetId = 0L
    private var channelType = 0
    private var channelId = 0L

    /**
     * The three flags start true; they are overwritten first by the config and then by server
     * values.
     */
    private var allowLike = true
    private var allowComment = true
    private var allowViewCount = true
    /**
     * Kept so applyServerPermissionFields can test whether the client's eventData sets the flags
     * explicitly.
     */
    private var configEventData: String? = null

    private var likeCount = 0
    private var commentCount = 0
    private var viewCount = 0
    private var isLiked = false

    private val rootBar: View
    private val btnLike: AppCompatImageView
    private val btnLiked: AppCompatImageView
    private val tvLikeCount: TextView
    private val btnComment: AppCompatImageView
    private val tvCommentCount: TextView
    private val btnView: AppCompatImageView
    private val tvViewCount: TextView

    /**
     * The layout is inflated with attachToRoot true, so findViewById searches this view's own
     * children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_engagement_bar, this, true)
        rootBar = findViewById(R.id.engagement_bar_root)
        btnLike = findViewById(R.id.btn_engagement_like)
        btnLiked = findViewById(R.id.btn_engagement_liked)
        tvLikeCount = findViewById(R.id.tv_engagement_like_count)
        btnComment = findViewById(R.id.btn_engagement_comment)
        tvCommentCount = findViewById(R.id.tv_engagement_comment_count)
        btnView = findViewById(R.id.btn_engagement_view)
        tvViewCount = findViewById(R.id.tv_engagement_view_count)

        // Both like icons call toggleLike, since only one of them is visible at a time.
        btnLike.setOnClickListener { toggleLike() }
        btnLiked.setOnClickListener { toggleLike() }
        btnComment.setOnClickListener { openComments() }
    }

    /**
     * The result listener is tied to the fragment's viewLifecycleOwner, so attach must run while
     * the fragment has a view. When the comments sheet posts "engagement_comments_result", the
     * counts are reloaded.
     */
    fun attach(fragment: Fragment) {
        hostFragment = fragment
        fragmentManager = fragment.childFragmentManager
        fragment.childFragmentManager.setFragmentResultListener(
            "engagement_comments_result",
            fragment.viewLifecycleOwner,
        ) { _, _ ->
            refreshState()
        }
    }

    /**
     * Only the outline like, comment and view icons are tinted; the liked icon keeps its own
     * colors.
     */
    fun setLightTheme(light: Boolean) {
        lightTheme = light
        val textColor = ContextCompat.getColor(
            context,
            if (light) R.color.grey_800 else R.color.color_white,
        )
        tvLikeCount.setTextColor(textColor)
        tvCommentCount.setTextColor(textColor)
        tvViewCount.setTextColor(textColor)

        val iconTint = ContextCompat.getColorStateList(
            context,
            if (light) R.color.grey_800 else R.color.color_white,
        )
        btnLike.imageTintList = iconTint
        btnComment.imageTintList = iconTint
        btnView.imageTintList = iconTint
    }

    /**
     * The config's flags are applied before any network call, so a config with all three flags off
     * hides the bar right away.
     */
    fun bind(config: EngagementBarConfig) {
        val fragment = hostFragment ?: return
        if (bound) return
        bound = true
        configEventData = config.eventData
        applyInputPermissions(config)

        if (!allowLike && !allowComment && !allowViewCount) {
            visibility = GONE
            return
        }

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // If the module probe fails, the bar is hidden and nothing else is requested.
            val moduleOk = repository.probeModuleEnabled()
            if (!moduleOk) {
                visibility = GONE
                return@launch
            }

            // needsResolve takes priority and asks the server. Otherwise the config's own target
            // is used only if both its type and id are positive; for example, type 2 with id 0
            // gives null.
            val resolved = when {
                config.needsResolve -> {
                    repository.resolveContent(
                        EngagementResolveRequest(
                            eventName = config.eventName,
                            eventData = config.eventData,
                            fileId = config.fileId,
                            channelType = config.channelType,
                            channelId = config.channelId,
                        )
                    )
                }
                config.targetType > 0 && config.targetId > 0L -> {
                    EngagementResolveResult(
                        targetType = config.targetType,
                        targetId = config.targetId,
                        allowLike = config.allowLike,
                        allowComment = config.allowComment,
                        allowViewCount = config.allowViewCount,
                    )
                }
                else -> null
            }

            // A missing result or an id of 0 or below hides the bar, and targetId stays 0 so the
            // click handlers remain inert.
            if (resolved == null || resolved.targetId <= 0L) {
                visibility = GONE
                return@launch
            }

            targetType = resolved.targetType
            targetId = resolved.targetId
            channelType = config.channelType
            channelId = config.channelId
            // The flags are reset to the config's values before the server's non-null values are
            // laid over them.
            applyInputPermissions(config)
            applyServerPermissions(resolved, resolved.targetType)

            // The server may switch off flags the config allowed, so the all-off check is
            // repeated.
            if (!allowLike && !allowComment && !allowViewCount) {
                visibility = GONE
                return@launch
            }

            // This runs while isLiked is still false; applyState recomputes visibility once the
            // real state arrives.
            applyVisibility()
            val state = repository.getState(targetType, targetId)
            applyState(state)
            // recordView runs after the state load, so its returned count replaces the count from
            // getState.
            recordView()

            visibility = VISIBLE
            rootBar.visibility = VISIBLE
        }
    }

    private fun applyInputPermissions(config: EngagementBarConfig) {
        allowLike = config.allowLike
        allowComment = config.allowComment
        allowViewCount = config.allowViewCount
    }

    /**
     * A null result passes only nulls, so the current flags stay unchanged.
     */
    private fun applyServerPermissions(resolved: EngagementResolveResult?, resolvedTargetType: Int) {
        applyServerPermissionFields(
            targetType = resolvedTargetType,
            allowLike = resolved?.allowLike,
            allowComment = resolved?.allowComment,
            allowViewCount = resolved?.allowViewCount,
        )
    }

    private fun applyServerPermissions(state: EngagementStateItemDto?) {
        val state = state ?: return
        applyServerPermissionFields(
            targetType = state.targetType,
            allowLike = state.allowLike,
            allowComment = state.allowComment,
            allowViewCount = state.allowViewCount,
        )
    }

    /**
     * برای نوع هدف ۲، اگر eventData مجوزها را صریحاً تعیین کرده باشد، مجوزهای سرور اعمال نمی‌شوند.
     */
    private fun applyServerPermissionFields(
        targetType: Int,
        allowLike: Boolean?,
        allowComment: Boolean?,
        allowViewCount: Boolean?,
    ) {
        // A null server value also leaves its flag as it is. For example, a FILE target whose
        // eventData has explicit flags keeps allowLike true even if the server sends false.
        val preferClientPermissions = targetType == EngagementTargetType.FILE &&
            EngagementTargetResolver.hasExplicitEngagementFlags(configEventData)
        if (preferClientPermissions) return
        allowLike?.let { this.allowLike = it }
        allowComment?.let { this.allowComment = it }
        allowViewCount?.let { this.allowViewCount = it }
    }

    /**
     * When the item is liked, the filled icon replaces the outline icon. If likes are not allowed,
     * both icons and the count are hidden.
     */
    private fun applyVisibility() {
        btnLike.visibility = if (allowLike) VISIBLE else GONE
        btnLiked.visibility = if (allowLike && isLiked) VISIBLE else GONE
        if (allowLike && isLiked) btnLike.visibility = GONE
        tvLikeCount.visibility = if (allowLike) VISIBLE else GONE

        btnComment.visibility = if (allowComment) VISIBLE else GONE
        tvCommentCount.visibility = if (allowComment) VISIBLE else GONE

        btnView.visibility = if (allowViewCount) VISIBLE else GONE
        tvViewCount.visibility = if (allowViewCount) VISIBLE else GONE
    }

    /**
     * A null state changes nothing. The state can carry permission flags, so visibility is applied
     * after applyServerPermissions.
     */
    private fun applyState(state: EngagementStateItemDto?) {
        val state = state ?: return
        likeCount = state.likeCount
        commentCount = state.commentCount
        viewCount = state.viewCount
        isLiked = state.isLiked
        applyServerPermissions(state)

        updateLikeUi()
        // The comment count is shown as a raw number, while the like and view counts go through
        // Reformating.convertScore.
        tvCommentCount.text = commentCount.toString()
        tvViewCount.text = Reformating.convertScore(viewCount.toLong())
        applyVisibility()
    }

    /**
     * The icons are changed only while likes are allowed, so a hidden like control stays hidden.
     */
    private fun updateLikeUi() {
        tvLikeCount.text = Reformating.convertScore(likeCount.toLong())
        if (allowLike) {
            btnLike.visibility = if (isLiked) GONE else VISIBLE
            btnLiked.visibility = if (isLiked) VISIBLE else GONE
        }
    }

    /**
     * The change is optimistic. With liked false and count 10, the UI shows true and 11 at once. A
     * null result restores false and 10; any other result replaces both values with the server's.
     */
    private fun toggleLike() {
        if (!allowLike || targetId <= 0L) return
        val fragment = hostFragment ?: return
        val previousLiked = isLiked
        val previousCount = likeCount
        val nextLiked = !previousLiked
        isLiked = nextLiked
        likeCount = previousCount + if (nextLiked) 1 else -1
        updateLikeUi()

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val result = repository.toggleLike(
                targetType,
                targetId,
                nextLiked,
                channelType,
                channelId,
            )
            if (result == null) {
                isLiked = previousLiked
                likeCount = previousCount
                updateLikeUi()
            } else {
                likeCount = result.likeCount
                isLiked = result.isLiked
                updateLikeUi()
            }
        }
    }

    /**
     * Nothing is sent when view counting is off or there is no target. A null count keeps the
     * value already shown.
     */
    private fun recordView() {
        if (targetId <= 0L || !allowViewCount) return
        val fragment = hostFragment ?: return
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val count = repository.recordView(targetType, targetId, channelType, channelId)
            if (count != null) {
                viewCount = count
                tvViewCount.text = Reformating.convertScore(viewCount.toLong())
            }
        }
    }

    /**
     * attach sets fragmentManager to the host's childFragmentManager; the parent manager is used
     * only when that field is null.
     */
    private fun openComments() {
        if (!allowComment || targetId <= 0L) return
        val fm = fragmentManager ?: hostFragment?.parentFragmentManager ?: return
        EngagementCommentsBottomSheetFragment.newInstance(
            targetType = targetType,
            targetId = targetId,
            channelType = channelType,
            channelId = channelId,
        ).show(fm, "EngagementCommentsSheet")
    }

    /**
     * Reloads the counts and flags after the comments sheet reports a result; nothing happens
     * before a target has been resolved.
     */
    fun refreshState() {
        if (targetId <= 0L) return
        val fragment = hostFragment ?: return
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            applyState(repository.getState(targetType, targetId))
        }
    }
}
