/*
 * Lists a user's post cards vertically and runs in one of two modes, chosen by whether the pivotId
 * argument is positive. In tab mode it borrows the parent fragment's SocialViewModel and pages
 * with loadUserPosts. In standalone mode it owns its view model, subscribes it to social events,
 * pages with loadPivotPosts and shows the view model's messages as toasts. Both modes feed
 * postList and currentUserId into the adapter from createPostAdapter. In both, the first page is
 * fetched with refresh only when postList is null or empty.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.databinding.FragmentProfileListBinding
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.createPostAdapter
import ir.selvilin.irana.mvvm.ui.fragment.social.followSocialEvents

/**
 * Post cards of one user. As the list tab of a profile (no pivot) it pages the user's posts with the
 * profile's view model; opened from a grid tap (pivotId > 0) it is its own page and lists from that
 * post on — the user's posts, or the explore posts when userId is 0.
 */
@AndroidEntryPoint(Fragment::class)
class ProfileListFragment : Hilt_ProfileListFragment() {

    /**
     * These getters read the arguments on every access; a missing key gives 0.
     */
    private val userId: Int get() = arguments?.getInt(ARG_USER_ID) ?: 0
    private val pivotId: Int get() = arguments?.getInt(ARG_PIVOT_ID) ?: 0
    /**
     * A missing or zero pivot means tab mode.
     */
    private val standalone: Boolean get() = pivotId > 0

    /**
     * The owner lambda runs on first access, after newInstance has set the arguments. A standalone
     * page therefore keeps its own list, separate from the profile tab's.
     */
    private val viewModel: SocialViewModel by viewModels({ if (standalone) this else requireParentFragment() })
    private var _binding: FragmentProfileListBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, once per fragment instance, so recreating the view does not
        // subscribe again; tab mode skips it.
        if (standalone) viewModel.followSocialEvents(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = createPostAdapter(viewModel)
        val lm = LinearLayoutManager(requireContext())
        binding.rvProfileList.layoutManager = lm
        binding.rvProfileList.adapter = adapter
        binding.rvProfileList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls load: with 20 cards, reaching position 17 asks for the
                // next page. The listener itself does not stop repeated calls.
                if (dy > 0 && lm.findLastVisibleItemPosition() >= adapter.itemCount - 3) loadMore(false)
            }
        })
        // A null user id is given to the adapter as 0.
        viewModel.currentUserId.observe(viewLifecycleOwner) { adapter.currentUserId = it ?: 0 }
        viewModel.postList.observe(viewLifecycleOwner) { adapter.submitList(it) }
        if (standalone) {
            // Messages are observed only in standalone mode.
            viewModel.message.observe(viewLifecycleOwner) { msg ->
                if (!msg.isNullOrEmpty()) {
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                    // Clearing the message after the toast keeps LiveData from redelivering it
                    // when the view is recreated.
                    viewModel.messageShown()
                }
            }
        }
        // The first fetch uses refresh; later scroll loads do not.
        if (viewModel.postList.value.isNullOrEmpty()) loadMore(true)
    }

    private fun loadMore(refresh: Boolean) {
        // In standalone mode userId may be 0 and is passed as is.
        if (standalone) viewModel.loadPivotPosts(userId, pivotId, refresh) else viewModel.loadUserPosts(userId, refresh)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_USER_ID = "userId"
        private const val ARG_PIVOT_ID = "pivotId"

        /**
         * The default pivotId of 0 gives the profile-tab mode; a positive post id gives the
         * standalone list.
         */
        fun newInstance(userId: Int, pivotId: Int = 0): ProfileListFragment = ProfileListFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_USER_ID, userId)
                putInt(ARG_PIVOT_ID, pivotId)
            }
        }
    }
}
