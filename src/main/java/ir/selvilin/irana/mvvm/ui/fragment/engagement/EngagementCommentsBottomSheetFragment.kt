/*
 * Shows a bottom sheet that lists the comments on one target and lets the user post new ones.
 * Comments are loaded through EngagementRepository into EngagementCommentsAdapter. A posted
 * comment appears at once under a temporary id. The server reply then confirms it or removes it.
 * Loads are tracked by loadJob and loadGeneration so that only the newest response updates the
 * views. Each change, and the teardown of the view, sends the parent fragment a result with the
 * approved comment count. Arguments must come from newInstance, because the lazy properties read
 * them on first use.
 */
package ir.selvilin.irana.mvvm.ui.fragment.engagement

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementCommentDto
import ir.selvilin.irana.mvvm.data.repository.engagement.EngagementRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EngagementCommentsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Read from the arguments bundle on first access; requireArguments throws if no bundle was
     * set, and a missing key yields 0.
     */
    private val targetType: Int by lazy { requireArguments().getInt(ARG_TARGET_TYPE) }
    private val targetId: Long by lazy { requireArguments().getLong(ARG_TARGET_ID) }
    private val channelType: Int by lazy { requireArguments().getInt(ARG_CHANNEL_TYPE) }
    private val channelId: Long by lazy { requireArguments().getLong(ARG_CHANNEL_ID) }

    private val repository = EngagementRepository()

    private lateinit var adapter: EngagementCommentsAdapter

    /**
     * Sets the sheet to 88% of the screen height (a 2000 px screen gives 1760 px) and makes the
     * peek height the same. Together with skipCollapsed, this makes the sheet open fully and never
     * stop half-collapsed. It returns quietly if the Material sheet container is not found.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val bottomSheet =
                dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return
            val behavior = BottomSheetBehavior.from(bottomSheet)
            val height = (resources.displayMetrics.heightPixels * 0.88f).toInt()
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = height
            bottomSheet.layoutParams = layoutParams
            behavior.peekHeight = height
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_engagement_comments_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.rv_engagement_comments)
        val pb = view.findViewById<ProgressBar>(R.id.pb_engagement_comments)
        val emptyTv = view.findViewById<TextView>(R.id.tv_no_engagement_comments)
        val input = view.findViewById<EditText>(R.id.et_engagement_comment)
        val sendBtn = view.findViewById<ImageView>(R.id.iv_send_engagement_comment)

        adapter = EngagementCommentsAdapter()
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        rv.itemAnimator = null

        loadComments(rv, pb, emptyTv)

        sendBtn.setOnClickListener {
            val text = input.text?.toString()?.trim().orEmpty()
            // Blank input or a non-positive targetId sends nothing and leaves the text in the
            // field.
            if (text.isEmpty() || targetId <= 0L) return@setOnClickListener

            // شناسهٔ موقت منفی برای کامنت محلی تا تأیید سرور
            val tempId = -((System.currentTimeMillis() % Int.MAX_VALUE).toInt() + 1)
            // The remainder lies in 0..Int.MAX_VALUE-1, so after adding 1 and negating, the id
            // falls in -Int.MAX_VALUE..-1. For example, a remainder of 41 gives -42, so the id is
            // never zero or positive.
            adapter.addOptimistic(
                EngagementCommentDto(
                    id = tempId,
                    userName = getString(R.string.engagement_comment_you),
                    text = text,
                    status = 0
                )
            )
            updateListVisibility(rv, emptyTv)
            rv.scrollToPosition(0)
            input.text?.clear()
            hideKeyboard(input)
            // The parent is told about the change right away, before the server has answered.
            notifyCommentsChanged()

            // The request runs in the view's lifecycle scope. The send button is disabled only
            // while this request runs; the optimistic entry is already shown.
            viewLifecycleOwner.lifecycleScope.launch {
                sendBtn.isEnabled = false
                val result = repository.addComment(
                    targetType,
                    targetId,
                    text,
                    channelType.takeIf { it > 0 },
                    channelId.takeIf { it > 0L }
                )
                sendBtn.isEnabled = true
                if (result.ok) {
                    // Replaces the temporary entry with the server id and its pending flag.
                    adapter.confirmOptimistic(tempId, result.id, result.pending)
                    updateListVisibility(rv, emptyTv)
                    notifyCommentsChanged()
                    // Only a comment that is not pending triggers a reload. It is a silent reload,
                    // so the progress bar stays hidden while the list refreshes from the server.
                    if (!result.pending) {
                        loadComments(rv, pb, emptyTv, silent = true)
                    }
                } else {
                    adapter.removeOptimistic(tempId)
                    updateListVisibility(rv, emptyTv)
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.engagement_comment_send_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Counts every adapter item, optimistic ones included, to choose between the list and the
     * empty message.
     */
    private fun updateListVisibility(rv: RecyclerView, emptyTv: TextView) {
        val hasItems = adapter.itemCount > 0
        rv.visibility = if (hasItems) View.VISIBLE else View.GONE
        emptyTv.visibility = if (hasItems) View.GONE else View.VISIBLE
    }

    /**
     * Holds the latest load so that a newer load or onDestroyView can cancel it.
     */
    private var loadJob: Job? = null

    private fun loadComments(
        rv: RecyclerView,
        pb: ProgressBar,
        emptyTv: TextView,
        silent: Boolean = false
    ) {
        // Without a valid target, no request is made and the load-failed message takes the place
        // of the list.
        if (targetId <= 0L) {
            pb.visibility = View.GONE
            emptyTv.text = getString(R.string.engagement_comments_load_failed)
            emptyTv.visibility = View.VISIBLE
            rv.visibility = View.GONE
            return
        }
        // Each load takes a new generation number. If load 1 gets 1 and a second load raises the
        // counter to 2, any late reply to load 1 sees 1 != 2 and is dropped. This guard works
        // alongside cancel().
        val gen = ++loadGeneration
        loadJob?.cancel()
        if (!silent) pb.visibility = View.VISIBLE
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val data = repository.getComments(targetType, targetId)
            // اگر بارگذاری جدیدتری شروع شده، پاسخ قدیمی نادیده گرفته می‌شه
            if (gen != loadGeneration) return@launch
            pb.visibility = View.GONE
            // A failed load keeps any items already shown and shows the error only when the list
            // is empty.
            if (data == null) {
                if (adapter.itemCount == 0) {
                    emptyTv.text = getString(R.string.engagement_comments_load_failed)
                    emptyTv.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                }
                return@launch
            }
            // A null item list counts as empty.
            adapter.applyServerItems(data.items.orEmpty())
            updateListVisibility(rv, emptyTv)
            if (adapter.itemCount > 0) rv.scrollToPosition(0)
        }
    }

    /**
     * Increased once for each load that passes the targetId check; compared against the generation
     * captured by each load.
     */
    private var loadGeneration = 0

    /**
     * The result goes to the parent fragment's childFragmentManager, so nothing is sent when there
     * is no parent. RESULT_REFRESH is always true, and the count comes from
     * adapter.approvedCount().
     */
    private fun notifyCommentsChanged() {
        parentFragment?.childFragmentManager?.setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_REFRESH to true, RESULT_COUNT to adapter.approvedCount())
        )
    }

    /**
     * Sends the final count once more and stops any running load before the view goes away.
     */
    override fun onDestroyView() {
        notifyCommentsChanged()
        loadJob?.cancel()
        super.onDestroyView()
    }

    /**
     * Does nothing when the fragment has no context.
     */
    private fun hideKeyboard(view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    companion object {
        const val TAG = "EngagementCommentsSheet"
        const val REQUEST_KEY = "engagement_comments_result"
        const val RESULT_REFRESH = "refresh"
        const val RESULT_COUNT = "count"
        private const val ARG_TARGET_TYPE = "targetType"
        private const val ARG_TARGET_ID = "targetId"
        private const val ARG_CHANNEL_TYPE = "channelType"
        private const val ARG_CHANNEL_ID = "channelId"

        /**
         * Stores the four values under the keys that the lazy properties read. Creating the
         * fragment any other way leaves requireArguments without a bundle.
         */
        fun newInstance(
            targetType: Int,
            targetId: Long,
            channelType: Int,
            channelId: Long
        ) = EngagementCommentsBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TARGET_TYPE, targetType)
                putLong(ARG_TARGET_ID, targetId)
                putInt(ARG_CHANNEL_TYPE, channelType)
                putLong(ARG_CHANNEL_ID, channelId)
            }
        }
    }
}
