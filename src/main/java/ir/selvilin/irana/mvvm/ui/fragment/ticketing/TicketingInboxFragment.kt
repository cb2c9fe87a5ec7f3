/*
 * Shows the user's support tickets in a pageable, searchable, filterable list, with shortcuts to
 * create a ticket or open a thread. onViewCreated builds both adapters, wires scroll paging, swipe
 * refresh, search and buttons, and registers LiveData observers. Only then does checkLoginThenLoad
 * read the stored profile off the main thread to decide whether to load. The shared loggedIn flag
 * decides what the empty layout and its button do and whether resume refreshes, and a needsLogin
 * signal from the view model can clear it. Each navigation sets the header title in the activity
 * and AppSchema, records a history tile and pushes the next fragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentTicketingInboxBinding
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(BaseFragment::class)
class TicketingInboxFragment : Hilt_TicketingInboxFragment(), BaseFragment.CustomLifeCycles {

    private var _binding: FragmentTicketingInboxBinding? = null
    /**
     * Non-null accessor valid only between onCreateView and onDestroyView; using it outside that
     * window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: TicketingInboxViewModel by viewModels()
    private lateinit var adapter: TicketingInboxAdapter
    private lateinit var filterAdapter: TicketingFilterAdapter

    /**
     * Header title for this screen, resolved in onCreate and handed to child screens so they can
     * come back to it.
     */
    private var tileTitle: String = "پشتیبانی"
    private var sourceTileId: Int = 0
    /**
     * Ticket thread to open right after the login check; reset to 0 after its first use.
     */
    private var openTicketId: Int = 0
    private var accentColor: Int = 0
    /**
     * Starts true so a resume before the login check finishes still refreshes; checkLoginThenLoad
     * and needsLogin can set it false.
     */
    private var loggedIn: Boolean = true

    override fun onCustomCreate() {}
    /**
     * Child screens overwrite the shared header title, so it is re-applied here, and the list
     * reloads only while the user counts as logged in.
     */
    override fun onCustomResume(savedState: Bundle?) {
        restoreHeaderTitle()
        if (loggedIn) {
            viewModel.refresh()
        }
    }
    override fun onCustomPause() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Precedence is a non-blank argument, then a non-blank shared header title, then the
        // default; a blank argument with a header of "Help" gives "Help".
        tileTitle = arguments?.getString(ARG_TITLE)?.takeIf { it.isNotBlank() }
            ?: AppSchema.getInstance().headerTitle?.takeIf { it.isNotBlank() }
            ?: "پشتیبانی"
        // getInt yields 0 for a missing key, so 0 here means no tile and, on the next line, no
        // ticket to open.
        sourceTileId = arguments?.getInt(ARG_TILE_ID) ?: 0
        openTicketId = arguments?.getInt(ARG_OPEN_TICKET_ID) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTicketingInboxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the toolbar color already set on the main view model, or the app primary color when
        // none is set.
        accentColor = mainViewModel.toolbarColor.value
            ?: ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        adapter = TicketingInboxAdapter(accentColor) { t -> openThread(t.id, t.title) }
        binding.rvTickets.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTickets.adapter = adapter
        binding.rvTickets.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling can trigger paging.
                if (dy <= 0) return
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                // Load the next page when the end of the list comes near
                if (lm.findLastVisibleItemPosition() >= adapter.itemCount - 3) {
                    // With 20 items the threshold is 17, so seeing row 17, 18 or 19 while
                    // scrolling down calls this, possibly on several scroll events in a row.
                    viewModel.load(false)
                }
            }
        })

        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.fabAdd.setOnClickListener { openCreate() }
        binding.btnEmptyAction.setOnClickListener {
            // When logged out the same button acts as a login button; otherwise it creates a
            // ticket.
            if (!loggedIn) goLogin() else openCreate()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Sends the whole text on every change; null becomes an empty keyword.
                viewModel.setKeyword(s?.toString().orEmpty())
            }
        })

        // Horizontal, reversed so the filter chips run right to left.
        binding.rvFilters.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        // Taps go to the view model, and the highlight comes back through the selectedFilter
        // observer, not from the adapter itself.
        filterAdapter = TicketingFilterAdapter { viewModel.setFilter(it) }
        binding.rvFilters.adapter = filterAdapter

        // Observers are registered before checkLoginThenLoad, so results of the first load reach
        // the list.
        applyAccent(accentColor)
        observe()
        restoreHeaderTitle()

        // A new toolbar color rebinds every row and recolors the buttons; null values are ignored.
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            if (color == null) return@observe
            accentColor = color
            adapter.accentColor = color
            adapter.notifyDataSetChanged()
            applyAccent(color)
        }

        checkLoginThenLoad()
    }

    private fun checkLoginThenLoad() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Logged in means a stored profile with appUserId above 0; a missing database, DAO or
            // profile, or any thrown exception, counts as logged out.
            loggedIn = withContext(Dispatchers.IO) {
                try { (MApp.database?.profileDao?.getProfile()?.appUserId ?: 0) > 0 }
                catch (e: Exception) { false }
            }
            if (!loggedIn) {
                showLoginEmpty()
                return@launch
            }
            // Open the requested ticket thread once, then load the list.
            if (openTicketId > 0) {
                val id = openTicketId
                // Cleared before navigating so the thread opens once only.
                openTicketId = 0
                openThread(id, null)
            }
            // The first page loads with true, while scroll paging calls load with false.
            viewModel.load(true)
        }
    }

    /**
     * Turns the empty layout into a login prompt and hides the list and create button; the items
     * observer restores them only while loggedIn is true.
     */
    private fun showLoginEmpty() {
        binding.layoutEmpty.visibility = View.VISIBLE
        binding.tvEmpty.text = "برای مشاهده و ارسال تیکت وارد شوید"
        binding.btnEmptyAction.text = "ورود"
        binding.fabAdd.hide()
        binding.swipeRefresh.visibility = View.GONE
    }

    private fun goLogin() {
        startActivity(Intent(requireContext(), WelcomeActivity::class.java))
    }

    private fun applyAccent(color: Int) {
        val onAccent = if (isColorDark(color)) Color.WHITE else Color.BLACK
        binding.fabAdd.backgroundTintList = ColorStateList.valueOf(color)
        binding.fabAdd.imageTintList = ColorStateList.valueOf(onAccent)
        binding.btnEmptyAction.backgroundTintList = ColorStateList.valueOf(color)
        binding.swipeRefresh.setColorSchemeColors(color)
    }

    /**
     * Prefers MainActivity's own test; otherwise luminance below 0.5 is dark, so black (0.0) gets
     * white icons and white (1.0) gets black.
     */
    private fun isColorDark(color: Int): Boolean {
        (activity as? MainActivity)?.let { return it.isColorDark(color) }
        return ColorUtils.calculateLuminance(color) < 0.5
    }

    private fun observe() {
        viewModel.items.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list?.toList())
            // The empty state needs no items and no load in progress, so an empty list during the
            // first load keeps it hidden.
            val showEmpty = (list == null || list.isEmpty()) &&
                viewModel.loading.value != true
            binding.layoutEmpty.visibility = if (showEmpty && loggedIn) View.VISIBLE else View.GONE
            // Puts back the logged-in texts and controls that showLoginEmpty replaced.
            if (loggedIn) {
                binding.tvEmpty.text = "هنوز تیکتی ندارید"
                binding.btnEmptyAction.text = "تیکت جدید"
                binding.fabAdd.show()
                binding.swipeRefresh.visibility = View.VISIBLE
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            binding.progress.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        viewModel.refreshing.observe(viewLifecycleOwner) {
            binding.swipeRefresh.isRefreshing = it == true
        }
        viewModel.error.observe(viewLifecycleOwner) { err ->
            if (!err.isNullOrBlank()) {
                Toast.makeText(requireContext(), err, Toast.LENGTH_LONG).show()
                // Clearing the error after the toast keeps it from showing again when observers
                // re-attach.
                viewModel.consumeError()
            }
        }
        viewModel.needsLogin.observe(viewLifecycleOwner) {
            // A login demand from the view model switches to the login prompt and stops later
            // resume refreshes.
            if (it == true) { loggedIn = false; showLoginEmpty() }
        }
        viewModel.selectedFilter.observe(viewLifecycleOwner) {
            // A null selection is shown as the "all" filter.
            filterAdapter.setSelected(it ?: "all")
        }
    }

    /**
     * Sets the title both in the activity header and in the shared AppSchema value that onCreate
     * falls back to.
     */
    private fun restoreHeaderTitle() {
        (activity as? MainActivity)?.setHeaderTitle(tileTitle)
        AppSchema.getInstance().headerTitle = tileTitle
    }

    private fun openCreate() {
        // A logged-out user is sent to the login screen instead.
        if (!loggedIn) { goLogin(); return }
        val title = "تیکت جدید"
        (activity as? MainActivity)?.setHeaderTitle(title)
        AppSchema.getInstance().headerTitle = title
        // Records a history tile with the new title, then pushes the create screen carrying this
        // screen's tile id and title.
        MApp.dataParser.pageHistory?.add(createTileForHistory(title))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            TicketingCreateFragment.newInstance(sourceTileId, tileTitle)
        )
    }

    private fun openThread(id: Int, title: String?) {
        // A missing or blank title falls back to a generic one, as when checkLoginThenLoad opens a
        // ticket by id with a null title.
        val t = title?.takeIf { it.isNotBlank() } ?: "تیکت"
        (activity as? MainActivity)?.setHeaderTitle(t)
        AppSchema.getInstance().headerTitle = t
        MApp.dataParser.pageHistory?.add(createTileForHistory(t))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            TicketingThreadFragment.newInstance(id, t, tileTitle)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after destruction; any later binding access
        // throws.
        _binding = null
    }

    companion object {
        private const val ARG_TITLE = "tileTitle"
        private const val ARG_TILE_ID = "sourceTileId"
        private const val ARG_EVENT_DATA = "eventData"
        private const val ARG_OPEN_TICKET_ID = "openTicketId"

        /**
         * Every parameter is optional; event data is stored in the arguments beside the others.
         */
        fun newInstance(
            tileTitle: String? = null,
            sourceTileId: Int = 0,
            eventData: String? = null,
            openTicketId: Int = 0,
        ): TicketingInboxFragment {
            return TicketingInboxFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE to tileTitle,
                    ARG_TILE_ID to sourceTileId,
                    ARG_EVENT_DATA to eventData,
                    ARG_OPEN_TICKET_ID to openTicketId,
                )
            }
        }
    }
}
