/*
 * Lists a post's comments in a bottom sheet, fetched PAGE_SIZE at a time as the user scrolls, and
 * sends new comments from the input box. newInstance passes the post id and starting count as
 * arguments. Each sent comment raises count locally, and onDestroy reports it only if it differs
 * from the start. The comments list is owned here and copied into the adapter after each change. A
 * successful send cancels any running load and rebuilds the list from page 1.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.post.SocialCommentsAdapter
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.v2.data.model.db.comment.Comment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The comments of one social post (api/SocialPostApi/GetPostComments, page by page) with a box to
 * add one (AddPostComment). When the count changed, the opener gets fragment result RESULT_KEY
 * {postId, count} (on the fragment manager it was shown with).
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class CommentsBottomSheetFragment : Hilt_CommentsBottomSheetFragment() {

    /**
     * This view model is scoped to the sheet itself and is used only to reach the repository; no
     * list of another page is changed from here.
     */
    private val viewModel: SocialViewModel by viewModels()
    private val repository: SocialRepository get() = viewModel.repository

    private var postId = 0
    private var count = 0
    private var startCount = 0
    /**
     * Paging state: page is the next page to ask for, lastPage stops loading after a short page,
     * and loading blocks overlapping requests. loadJob lets a send cancel a load started before
     * it.
     */
    private var page = 1
    private var lastPage = false
    private var loading = false
    private var loadJob: Job? = null
    private val comments = mutableListOf<Comment>()

    private lateinit var adapter: SocialCommentsAdapter
    private lateinit var list: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var input: EditText
    private lateinit var send: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both the post id and the count at 0.
        postId = arguments?.getInt(ARG_POST_ID) ?: 0
        count = arguments?.getInt(ARG_COUNT) ?: 0
        startCount = count
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_comments_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.rvSocialComments)
        progress = view.findViewById(R.id.pbSocialComments)
        empty = view.findViewById(R.id.tvSocialCommentsEmpty)
        input = view.findViewById(R.id.etSocialComment)
        send = view.findViewById(R.id.btnSendSocialComment)

        adapter = SocialCommentsAdapter { comment ->
            // Replies are not threaded on the server; mention the author instead.
            val mention = "@${comment.fullName.orEmpty()} "
            // A mention already at the start is not added twice; otherwise it goes in front of the
            // typed text, with the cursor at the end.
            if (!input.text.startsWith(mention)) input.setText(mention + input.text)
            input.setSelection(input.text.length)
            input.requestFocus()
        }
        val lm = LinearLayoutManager(requireContext())
        list.layoutManager = lm
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Triggers within three items of the end while scrolling down; load itself also
                // refuses overlapping or finished paging.
                if (dy > 0 && !lastPage && lm.findLastVisibleItemPosition() >= adapter.itemCount - 3) load()
            }
        })
        send.setOnClickListener { sendComment() }
        load()
    }

    private fun load() {
        if (loading || lastPage) return
        loading = true
        // The spinner shows only while the list is empty, so later pages load without it.
        if (comments.isEmpty()) progress.visibility = View.VISIBLE
        val requested = page
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            when (val r = repository.getPostComments(postId, requested, PAGE_SIZE)) {
                is Resource.Success -> {
                    val items = r.data.orEmpty()
                    val known = comments.map { it.id }.toHashSet()
                    // Comments whose id is already present are skipped. The adapter gets a copy
                    // because ListAdapter does nothing when handed the same list instance again.
                    comments.addAll(items.filter { it.id !in known })
                    adapter.submitList(comments.toList())
                    // Fewer than PAGE_SIZE comments means no more pages: 20 continues, 13 stops.
                    lastPage = items.size < PAGE_SIZE
                    page = requested + 1
                }
                else -> Toast.makeText(requireContext(), r.message ?: getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            }
            progress.visibility = View.GONE
            empty.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
            loading = false
        }
    }

    private fun sendComment() {
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        send.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            when (val r = repository.addPostComment(postId, text)) {
                is Resource.Success -> {
                    input.setText("")
                    count += 1
                    // Reload from the first page so the new comment comes with its server id; a
                    // load still on its way was asked before the comment and is dropped.
                    loadJob?.cancel()
                    // The cancelled job never reaches its own reset, so loading is cleared here;
                    // otherwise load below would return at once.
                    loading = false
                    comments.clear()
                    page = 1
                    lastPage = false
                    load()
                }
                else -> Toast.makeText(requireContext(), r.message ?: getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            }
            // The button is enabled again whether the send succeeded or failed.
            send.isEnabled = true
        }
    }

    override fun onDestroy() {
        // An unchanged count sends no result, so opening the sheet only to read leaves the
        // opener's post untouched.
        if (count != startCount) {
            setFragmentResult(RESULT_KEY, bundleOf(RESULT_POST_ID to postId, RESULT_COUNT to count))
        }
        super.onDestroy()
    }

    companion object {
        const val RESULT_KEY = "social_comments_result"
        const val RESULT_POST_ID = "postId"
        const val RESULT_COUNT = "count"
        private const val ARG_POST_ID = "postId"
        private const val ARG_COUNT = "count"
        private const val PAGE_SIZE = 20

        /**
         * commentCount is the baseline that the final count is compared to when the sheet is
         * destroyed.
         */
        fun newInstance(postId: Int, commentCount: Int = 0): CommentsBottomSheetFragment =
            CommentsBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POST_ID, postId)
                    putInt(ARG_COUNT, commentCount)
                }
            }
    }
}
