/*
 * Explore tab: a three-column grid of posts that loads more while scrolling down and reloads on
 * pull-to-refresh. SocialViewModel is scoped to the parent fragment, so the loaded grid is kept
 * when this view is rebuilt. The first load happens only when nothing is held yet. A tap pushes a
 * ProfileListFragment for the tapped post.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.social.GridPostAdapter
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileListFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.pushSocialPage

/**
 * The explore tab: a grid of posts from everyone (api/SocialPostApi/GetExploreGridPosts, paged); a
 * tap opens the explore posts from that post on.
 */
@AndroidEntryPoint(Fragment::class)
class ExploreFragment : Hilt_ExploreFragment() {

    private val viewModel: SocialViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_explore, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list: RecyclerView = view.findViewById(R.id.rvExplore)
        val swipe: SwipeRefreshLayout = view.findViewById(R.id.swipeExplore)
        val empty: TextView = view.findViewById(R.id.tvExploreEmpty)
        // The adapter is built with the same column count as the layout manager below.
        val adapter = GridPostAdapter(COLUMNS) { item ->
            pushSocialPage(getString(R.string.social_tab_explore), ProfileListFragment.newInstance(0, item.postId))
        }
        val lm = GridLayoutManager(requireContext(), COLUMNS)
        list.layoutManager = lm
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads more only while scrolling down and within two rows of the end. For
                // example, with 30 items the threshold is 30 - 6 = 24, so reaching position 24 or
                // later calls loadExplore.
                if (dy > 0 && lm.findLastVisibleItemPosition() >= adapter.itemCount - COLUMNS * 2) viewModel.loadExplore()
            }
        })
        // refresh = true asks for the grid from the start rather than the next page.
        swipe.setOnRefreshListener { viewModel.loadExplore(refresh = true) }
        viewModel.exploreGrid.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)
            // The empty text is hidden while a load is running, so it does not flash before the
            // first page arrives.
            empty.visibility = if (items.isEmpty() && viewModel.loading.value != true) View.VISIBLE else View.GONE
        }
        // Only stops the refresh spinner; SwipeRefreshLayout starts the spinner itself when
        // pulled.
        viewModel.loading.observe(viewLifecycleOwner) { if (!it) swipe.isRefreshing = false }
        // Fetches only when the view model holds no items, so returning to the tab keeps the
        // loaded grid.
        if (viewModel.exploreGrid.value.isNullOrEmpty()) viewModel.loadExplore(refresh = true)
    }

    companion object {
        private const val COLUMNS = 3
    }
}
