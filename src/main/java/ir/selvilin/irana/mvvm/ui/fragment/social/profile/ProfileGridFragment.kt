/*
 * Shows a user's posts as a three-column grid of cells. The user id comes from the fragment
 * arguments, and the post list comes from the parent fragment's SocialViewModel, so the loaded
 * grid outlives this fragment's view. onViewCreated attaches the adapter, adds a scroll listener
 * that asks for the next page near the end, and adds an observer that passes each new list to the
 * adapter. The first fetch runs only when the shared list is null or empty. Tapping a cell pushes
 * a ProfileListFragment that starts from that post.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FragmentProfileGridBinding
import ir.selvilin.irana.mvvm.ui.fragment.social.GridPostAdapter
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.pushSocialPage

/**
 * The grid tab of a social profile (api/SocialPostApi/GetUserGridPosts, paged); a tap opens the
 * user's posts from that post on. Shares the profile page's view model.
 */
@AndroidEntryPoint(Fragment::class)
class ProfileGridFragment : Hilt_ProfileGridFragment() {

    /**
     * requireParentFragment throws if this fragment is not hosted inside another fragment, so the
     * grid can only live as a child page.
     */
    private val viewModel: SocialViewModel by viewModels({ requireParentFragment() })
    private var _binding: FragmentProfileGridBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    private var userId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileGridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives 0, which goes to loadUserGrid and to the pivoted list
        // unchanged.
        userId = arguments?.getInt(ARG_USER_ID) ?: 0
        val adapter = GridPostAdapter(COLUMNS) { item ->
            val title = viewModel.profile.value?.username ?: getString(R.string.social_posts)
            pushSocialPage(title, ProfileListFragment.newInstance(userId, item.postId))
        }
        val lm = GridLayoutManager(requireContext(), COLUMNS)
        binding.rvProfileGrid.layoutManager = lm
        binding.rvProfileGrid.adapter = adapter
        binding.rvProfileGrid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads more only while scrolling down and when the last visible position is
                // within two rows of the end: with 30 items, position 24 or later triggers it.
                // Every qualifying scroll event calls loadUserGrid again, and nothing here guards
                // against repeats.
                if (dy > 0 && lm.findLastVisibleItemPosition() >= adapter.itemCount - COLUMNS * 2) viewModel.loadUserGrid(userId)
            }
        })
        viewModel.userGrid.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // A list already held by the shared view model, for example after returning to this tab,
        // is shown without refetching.
        if (viewModel.userGrid.value.isNullOrEmpty()) viewModel.loadUserGrid(userId, refresh = true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive by the fragment
        // instance.
        _binding = null
    }

    companion object {
        private const val ARG_USER_ID = "userId"
        /**
         * Used both for the grid span and for the two-row preload margin in the scroll listener.
         */
        private const val COLUMNS = 3

        fun newInstance(userId: Int): ProfileGridFragment = ProfileGridFragment().apply {
            arguments = Bundle().apply { putInt(ARG_USER_ID, userId) }
        }
    }
}
