/*
 * Gives a row item a horizontal RecyclerView that never scrolls, whose adapter draws the row's
 * child tiles. Subclasses only choose which container of the row item receives it. Everything
 * happens at construction: layout setup, an adapter bound to the interface's view models and
 * lifecycle owner, the first list submission, and the swap into the container.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.recyclers

import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeInnerFactoryAdapter
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeRecyclersInterface

/**
 * Lays the row's tiles side by side in a horizontal list inside the given container; each tile is
 * drawn by HomeInnerFactoryAdapter.
 */
abstract class HomeRowRecycler(
    protected val homeRecyclersInterface: HomeRecyclersInterface,
    container: RelativeLayout
) {

    val recyclerView = RecyclerView(homeRecyclersInterface.context)

    /**
     * onSuppressRcView lets the adapter freeze or resume layout of this row's list.
     */
    val adapter = HomeInnerFactoryAdapter(
        homeRecyclersInterface.mainViewModel,
        homeRecyclersInterface.viewModel,
        homeRecyclersInterface.lifecycleOwner,
        homeRecyclersInterface.childFragmentManager,
        onSuppressRcView = { recyclerView.suppressLayout(it) }
    )

    init {
        recyclerView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // Both scroll checks return false, so the row never scrolls in either direction.
        recyclerView.layoutManager = object : LinearLayoutManager(
            homeRecyclersInterface.context, HORIZONTAL, false
        ) {
            override fun canScrollHorizontally(): Boolean = false
            override fun canScrollVertically(): Boolean = false
        }
        // The cache size equals the child count (0 when childs is null), so each tile's view is
        // kept once created.
        recyclerView.setItemViewCacheSize(homeRecyclersInterface.rowData.childs?.size ?: 0)
        recyclerView.adapter = adapter
        // toList hands the differ its own copy, so a later change to rowData.childs is not
        // mistaken for the same list instance.
        adapter.differ.submitList(homeRecyclersInterface.rowData.childs?.toList() ?: emptyList())
        // The container is cleared first, so building a row again does not stack a second list.
        container.removeAllViews()
        container.addView(recyclerView)
    }
}
