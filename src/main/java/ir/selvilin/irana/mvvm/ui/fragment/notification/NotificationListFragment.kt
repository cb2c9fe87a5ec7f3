/*
 * Builds the notification list and drives NotificationListViewModel from it. Scrolling near the
 * end asks for the next page, and a swipe reloads from page one. Three observers map the view
 * model's list, loading flag and one-shot error onto the adapter, the spinners, the empty text and
 * the mark-all button. A tap or a row button first marks the row read, which refreshes the toolbar
 * badge through mainViewModel.fetchUnreadNotificationCount, and then opens the link.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment

/**
 * The notification inbox (toolbar bell and the NOTIFICATION_FRAGMENT tile). Rows come from the
 * server page by page; a tap marks the row read and opens its main link, the row buttons open their
 * own links. "Mark all as read" clears the toolbar badge as well.
 */
@AndroidEntryPoint(BaseFragment::class)
class NotificationListFragment : Hilt_NotificationListFragment() {

    private val viewModel: NotificationListViewModel by viewModels()

    private lateinit var recycler: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var progress: ProgressBar
    private lateinit var emptyText: TextView
    private lateinit var btnMarkAll: Button
    private lateinit var adapter: NotificationListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notification_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById(R.id.rvNotifications)
        swipeRefresh = view.findViewById(R.id.swipeRefreshNotifications)
        progress = view.findViewById(R.id.progressNotifications)
        emptyText = view.findViewById(R.id.txtEmptyNotifications)
        btnMarkAll = view.findViewById(R.id.btnMarkAllRead)

        adapter = NotificationListAdapter(
            onItemClick = { item ->
                markRead(item)
                openLink(item.mainLink, item.title)
            },
            onButtonClick = { item, link ->
                markRead(item)
                openLink(link, item.title)
            }
        )
        val layoutManager = LinearLayoutManager(requireContext())
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, and nothing is asked for once the view model has
                // seen a short page.
                if (dy <= 0 || viewModel.isLastPage) return
                val last = layoutManager.findLastVisibleItemPosition()
                // Loads when the last visible row is among the final three. With 20 rows, a last
                // visible position of 17 triggers it. loadNextPage ignores calls while a load
                // runs, so repeated scroll events start only one request.
                if (last >= adapter.itemCount - 3) viewModel.loadNextPage()
            }
        })

        // loadFirstPage replaces the whole list. The swipe spinner is turned off by the isLoading
        // observer once the load ends.
        swipeRefresh.setOnRefreshListener { viewModel.loadFirstPage() }
        btnMarkAll.setOnClickListener {
            viewModel.markAllAsRead { ok ->
                if (ok) {
                    // On success the view model has already marked every row read. This call
                    // resyncs the toolbar badge with the server.
                    mainViewModel.fetchUnreadNotificationCount()
                } else if (isAdded) {
                    // The toast needs a context, so it is shown only while the fragment is still
                    // attached.
                    Toast.makeText(requireContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                }
            }
        }

        viewModel.notifications.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
            // The empty text stays hidden while a load is running, so it does not flash before the
            // first page arrives.
            emptyText.visibility = if (list.isEmpty() && viewModel.isLoading.value != true) View.VISIBLE else View.GONE
            // Only unread rows with itemType 0 enable the button; rows of other types do not
            // count.
            btnMarkAll.isEnabled = list.any { it.itemType == 0 && !it.isRead }
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            val empty = adapter.itemCount == 0
            // The central progress bar appears only for a load into an empty list that did not
            // come from a swipe, because a swipe shows its own spinner.
            progress.visibility = if (loading && empty && !swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
            if (!loading) swipeRefresh.isRefreshing = false
            // The empty text is worked out here as well, because the loading flag can change after
            // the list does.
            emptyText.visibility = if (!loading && viewModel.notifications.value.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                // Clearing the error stops LiveData from showing the same toast again to a new
                // observer, for example after the view is recreated.
                viewModel.errorShown()
            }
        }
    }

    private fun markRead(item: NotificationItem) {
        // Rows that are already read cause no server call and no badge refresh.
        if (item.isRead) return
        viewModel.markMessageAsRead(item) {
            // The toolbar badge counts the server's unread messages.
            if (isAdded) mainViewModel.fetchUnreadNotificationCount()
        }
    }

    /**
     * tel:/mailto:/intent: and app schemes go to the app that handles them; a web link opens in the
     * in-app web page.
     */
    private fun openLink(link: String?, title: String?) {
        val url = link?.trim().orEmpty()
        // A blank link, or the literal text "null" or "undefined", opens nothing.
        if (url.isEmpty() || url == "null" || url == "undefined") return
        // When tryOpenSpecialUri reports true, another app has taken the link and no web page is
        // pushed.
        if (tryOpenSpecialUri(requireContext(), url)) return
        val pageTitle = title.orEmpty()
        // A history entry with the row's title is added and the header is set before WebFragment
        // is pushed.
        MApp.dataParser.pageHistory?.add(createTileForHistory(pageTitle))
        (activity as? MainActivity)?.setHeaderTitle(pageTitle)
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(WebFragment.newInstance(TileAdapterModel(url)))
    }
}
