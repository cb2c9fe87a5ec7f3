/*
 * Shows a course catalog screen with two tabs: a searchable, tag-filterable list of all courses,
 * and a list of purchased courses only. The view model supplies the course list, a loading flag
 * and a UI state. Observers redraw both lists from that one course list whenever any of them
 * changes. An Error state hides both tab containers and shows the network-error view instead. The
 * search text and the selected tag chip live in fields and are reapplied on every redraw, so the
 * filters survive refreshes. A floating button opens a search bar, and its back-press callback is
 * enabled only while the bar is open.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentMainLmsBinding
import ir.selvilin.irana.databinding.ItemLmsCategoryBinding
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseModel

@AndroidEntryPoint(BaseFragment::class)
class LmsFragment : Hilt_LmsFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so reading binding outside that window
     * throws.
     */
    private var _binding: FragmentMainLmsBinding? = null
    private val binding get() = _binding!!

    private val viewModel: LmsViewModel by viewModels()

    /**
     * Parsed from string arguments in onViewCreated, so "12" becomes 12 while a missing or
     * non-numeric value becomes 0. These values are passed unchanged to every fetchCourses call.
     */
    private var instituteId = 0
    private var tagId = 0
    private var courseId = 0

    /**
     * Both course adapters send clicks to the same navigation. They differ only in the boolean
     * given to LmsCourseAdapter.
     */
    private val courseAdapter by lazy {
        LmsCourseAdapter(false) { course ->
            navigateToCourseDetails(course)
        }
    }

    private val myCoursesAdapter by lazy {
        LmsCourseAdapter(true) { course ->
            navigateToCourseDetails(course)
        }
    }

    /**
     * A tap stores the tapped tag, which is null for the all chip. The catalog redraw then
     * resubmits the chips, so the new selection gets highlighted.
     */
    private val categoryAdapter by lazy {
        CategoryChipAdapter { tag ->
            selectedTag = tag
            applyCatalogFilter()
        }
    }

    /**
     * A null tag means no tag filter. searchQuery holds the trimmed text of the search field.
     */
    private var selectedTag: String? = null
    private var searchQuery: String = ""
    private var isSearchExpanded = false
    /**
     * Kept so that expandSearch and collapseSearch can toggle isEnabled.
     */
    private var searchBackCallback: OnBackPressedCallback? = null

    /**
     * Tabs are told apart by string equality, and the screen starts on the search tab.
     */
    private val TAB_SEARCH = "SEARCH"
    private val TAB_COURSES = "COURSES"
    private var activeTab: String = TAB_SEARCH

    /**
     * Looks the view up by id at call time and tries two ids for the root. It returns null when
     * the layout has neither, and callers then skip the update through ?.
     */
    private fun networkErrorRoot(): View? =
        binding.root.findViewById(R.id.lmsNetworkErrorRoot)
            ?: binding.root.findViewById(R.id.lmsNetworkError)

    private fun networkErrorText(): TextView? =
        binding.root.findViewById(R.id.tvLmsNetworkError)

    private fun networkRetryButton(): View? =
        binding.root.findViewById(R.id.btnLmsRetry)

    /** برو به صفحه جزئیات دوره */
    private fun navigateToCourseDetails(course: CourseModel) {
        // The target fragment reads the course ids and purchase flag from these argument keys, so
        // the spelling and casing must match what it expects.
        val fragment = CourseFragment()
        val bundle = Bundle().apply {
            putInt("PresentationId", course.presentationId)
            putInt("courseId", course.courseId)
            putBoolean("isPurchased", course.isPurchased)
        }
        fragment.arguments = bundle

        // Throws if pageHistory is null. The history tile and the header title are set before the
        // push, so both refer to the new course.
        MApp.dataParser.pageHistory!!.add(
            createTileForHistory(course.title.toString())
        )
        MApp.appUtils().setHeaderTitle(course.title.toString())
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMainLmsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        instituteId = arguments?.getString("FILTER_INSTITUTE_ID")?.toIntOrNull() ?: 0
        tagId = arguments?.getString("FILTER_TAG_ID")?.toIntOrNull() ?: 0
        courseId = arguments?.getString("FILTER_COURSE_ID")?.toIntOrNull() ?: 0

        binding.rvCourses.adapter = courseAdapter
        binding.rvMyCourses.adapter = myCoursesAdapter
        // The third argument reverses the item order along the row. That puts the first chip, the
        // all chip, at the far end from where an unreversed row starts.
        binding.rvCategories.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        binding.rvCategories.adapter = categoryAdapter

        // Observers are attached before fetchCourses runs, so the states that fetch emits are
        // caught. The back callback is registered against viewLifecycleOwner, so it is removed
        // when the view is destroyed.
        observeViewModel()
        setupSearch()
        setupFloatingSearch()
        setupBottomNavigation()
        networkRetryButton()?.setOnClickListener { viewModel.retry() }

        updateTabUi(TAB_SEARCH)
        (activity as? MainActivity)?.setHeaderTitle("همه دوره\u200cها")

        viewModel.fetchCourses(instituteId, tagId, courseId)
    }

    private fun observeViewModel() {
        // Comparing with true treats a null loading value as not loading.
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.pbLoading.visibility = if (loading == true) View.VISIBLE else View.GONE
        }

        // Error hides both containers and the progress bar, and updateFloatingSearchVisibility
        // then hides the button because it checks for Error. Loading shows only the active tab's
        // container. Any other state also redraws both lists.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LmsUiState.Error -> {
                    networkErrorRoot()?.visibility = View.VISIBLE
                    networkErrorText()?.text = state.message
                    binding.containerSearch.visibility = View.GONE
                    binding.containerMyCourses.visibility = View.GONE
                    binding.pbLoading.visibility = View.GONE
                    updateFloatingSearchVisibility()
                }
                is LmsUiState.Loading -> {
                    networkErrorRoot()?.visibility = View.GONE
                    restoreActiveTabContainers()
                    updateFloatingSearchVisibility()
                }
                else -> {
                    networkErrorRoot()?.visibility = View.GONE
                    restoreActiveTabContainers()
                    applyCatalogFilter()
                    applyMyCourses()
                    updateFloatingSearchVisibility()
                }
            }
        }

        // A new course list redraws both tabs unless the state is Error. Both apply functions
        // repeat this guard themselves.
        viewModel.coursesLiveData.observe(viewLifecycleOwner) {
            if (viewModel.uiState.value !is LmsUiState.Error) {
                applyCatalogFilter()
                applyMyCourses()
            }
        }
    }

    /**
     * Keeps exactly one tab container visible, chosen by activeTab.
     */
    private fun restoreActiveTabContainers() {
        binding.containerSearch.visibility =
            if (activeTab == TAB_SEARCH) View.VISIBLE else View.GONE
        binding.containerMyCourses.visibility =
            if (activeTab == TAB_COURSES) View.VISIBLE else View.GONE
    }

    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, including the programmatic setText("") in collapseSearch, so
            // each keystroke refilters the catalog.
            override fun afterTextChanged(s: Editable?) {
                searchQuery = s?.toString()?.trim().orEmpty()
                applyCatalogFilter()
            }
        })
    }

    private fun setupFloatingSearch() {
        binding.fabLmsSearch.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor("#1677d2"))
        binding.fabLmsSearch.imageTintList =
            ColorStateList.valueOf(Color.WHITE)
        binding.fabLmsSearch.setOnClickListener { expandSearch() }
        binding.btnClearSearch.setOnClickListener { collapseSearch(clearQuery = true) }

        // Created disabled so Back keeps its normal behaviour until the search bar opens. A blank
        // query gets cleared, while a non-blank query stays applied and only the bar closes.
        searchBackCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                collapseSearch(clearQuery = searchQuery.isBlank())
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            searchBackCallback!!
        )

        updateFloatingSearchVisibility()
    }

    private fun expandSearch() {
        // Does nothing outside the search tab. Otherwise it opens the bar, scrolls the catalog to
        // the top, focuses the field and shrinks the bottom padding.
        if (activeTab != TAB_SEARCH) return
        isSearchExpanded = true
        binding.searchExpandedBar.visibility = View.VISIBLE
        binding.fabLmsSearch.visibility = View.GONE
        binding.containerSearch.scrollTo(0, 0)
        binding.etSearch.requestFocus()
        showKeyboard(binding.etSearch)
        searchBackCallback?.isEnabled = true
        updateCatalogBottomInset(expanded = true)
    }

    private fun collapseSearch(clearQuery: Boolean) {
        isSearchExpanded = false
        if (clearQuery) {
            // setText runs only when the field has text. It fires the watcher, which refilters,
            // and the next two lines make the reset happen even when the field was already empty.
            if (binding.etSearch.text?.isNotEmpty() == true) {
                binding.etSearch.setText("")
            }
            searchQuery = ""
            applyCatalogFilter()
        }
        hideKeyboard(binding.etSearch)
        binding.etSearch.clearFocus()
        binding.searchExpandedBar.visibility = View.GONE
        searchBackCallback?.isEnabled = false
        // Called after isSearchExpanded becomes false, so the button can reappear on the search
        // tab.
        updateFloatingSearchVisibility()
        updateCatalogBottomInset(expanded = false)
    }

    private fun updateFloatingSearchVisibility() {
        // The button shows only on the search tab, with the bar closed and no Error state.
        val showFab = activeTab == TAB_SEARCH && !isSearchExpanded &&
                viewModel.uiState.value !is LmsUiState.Error
        binding.fabLmsSearch.visibility = if (showFab) View.VISIBLE else View.GONE
        if (activeTab != TAB_SEARCH && isSearchExpanded) {
            // collapseSearch calls back into this method. The recursion stops because
            // isSearchExpanded is now false, so that second pass only hides the bar.
            collapseSearch(clearQuery = false)
        } else if (activeTab != TAB_SEARCH) {
            binding.searchExpandedBar.visibility = View.GONE
        }
    }

    private fun updateCatalogBottomInset(expanded: Boolean) {
        // Converts dp to pixels. With a density of 2.0, 88dp gives 176px of bottom padding for the
        // collapsed state, where the floating button can be showing, and 16dp gives 32px.
        val extraDp = if (expanded) 16 else 88
        val density = resources.displayMetrics.density
        binding.containerSearch.setPadding(
            binding.containerSearch.paddingLeft,
            binding.containerSearch.paddingTop,
            binding.containerSearch.paddingRight,
            (extraDp * density).toInt()
        )
    }

    private fun showKeyboard(view: View) {
        // If the service is not an InputMethodManager the cast yields null, and the keyboard call
        // is skipped.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard(view: View) {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun applyCatalogFilter() {
        if (viewModel.uiState.value is LmsUiState.Error) return

        val all = viewModel.coursesLiveData.value ?: emptyList()
        // Chips come from all courses, not the filtered list, so they stay when a search narrows
        // the results. With tags [b, a] and [a, c] the chips become [null, a, b, c].
        val tags = all.flatMap { it.tags ?: emptyList() }.distinct().sorted()
        categoryAdapter.submit(listOf<String?>(null) + tags, selectedTag)

        var list = all
        // A course matches if the query is a case-insensitive substring of its title, first name,
        // last name or any tag. Null fields never match.
        if (searchQuery.isNotBlank()) {
            val q = searchQuery
            list = list.filter { course ->
                course.title?.contains(q, ignoreCase = true) == true ||
                        course.firstName?.contains(q, ignoreCase = true) == true ||
                        course.lastName?.contains(q, ignoreCase = true) == true ||
                        course.tags?.any { it.contains(q, ignoreCase = true) } == true
            }
        }
        // The tag filter needs an exact tag match and is applied on top of the search result.
        selectedTag?.let { tag -> list = list.filter { it.tags?.contains(tag) == true } }

        courseAdapter.submitList(list)

        val catalogEmpty = list.isEmpty()
        val catalogLoading = viewModel.isLoading.value == true
        val catalogError = viewModel.uiState.value is LmsUiState.Error
        // An empty list counts as pending while loading or in the Loading state. In that case the
        // list view stays and the empty label is hidden, so the empty label shows only for a
        // settled empty result.
        val catalogPending = catalogEmpty && (catalogLoading || catalogError ||
                viewModel.uiState.value is LmsUiState.Loading)
        binding.tvEmptyCatalog.visibility =
            if (catalogEmpty && !catalogPending) View.VISIBLE else View.GONE
        binding.rvCourses.visibility =
            if (catalogEmpty && !catalogPending) View.GONE else View.VISIBLE
    }

    private fun applyMyCourses() {
        if (viewModel.uiState.value is LmsUiState.Error) return

        val all = viewModel.coursesLiveData.value ?: emptyList()
        // Here only the loading flag or an Error state count as pending, and the Loading state is
        // not checked.
        val purchased = all.filter { it.isPurchased }
        myCoursesAdapter.submitList(purchased)

        val empty = purchased.isEmpty()
        val pending = empty && (viewModel.isLoading.value == true || viewModel.uiState.value is LmsUiState.Error)
        binding.tvEmptyMyCourses.visibility = if (empty && !pending) View.VISIBLE else View.GONE
        binding.rvMyCourses.visibility = if (empty && !pending) View.GONE else View.VISIBLE
    }

    private fun setupBottomNavigation() {
        binding.llNavSearch.setOnClickListener { switchTab(TAB_SEARCH) }
        binding.llNavMyCourses.setOnClickListener { switchTab(TAB_COURSES) }
    }

    private fun switchTab(tabTag: String) {
        // Tapping the active tab does nothing.
        if (activeTab == tabTag) return
        activeTab = tabTag

        if (tabTag != TAB_SEARCH) {
            collapseSearch(clearQuery = false)
        }

        // During Error the containers are left hidden, so the error view stays in front.
        if (viewModel.uiState.value !is LmsUiState.Error) {
            restoreActiveTabContainers()
        }

        val title = when (tabTag) {
            TAB_SEARCH -> "همه دوره\u200cها"
            TAB_COURSES -> "دوره\u200cهای من"
            else -> ""
        }
        (activity as? MainActivity)?.setHeaderTitle(title)

        updateTabUi(tabTag)
        updateFloatingSearchVisibility()

        // Switching to the purchased tab always fetches again with the same filter ids.
        if (tabTag == TAB_COURSES) {
            viewModel.fetchCourses(instituteId, tagId, courseId)
        }
    }

    private fun updateTabUi(tabTag: String) {
        val activeColor = Color.parseColor("#0B6BCB")
        val inactiveColor = Color.parseColor("#9AA0A6")

        binding.ivSearchIcon.setColorFilter(
            if (tabTag == TAB_SEARCH) activeColor else inactiveColor
        )
        binding.tvSearchText.setTextColor(
            if (tabTag == TAB_SEARCH) activeColor else inactiveColor
        )
        binding.tvSearchText.setTypeface(
            null,
            if (tabTag == TAB_SEARCH) Typeface.BOLD else Typeface.NORMAL
        )
        // The inactive tab is greyed and dimmed to 0.72 alpha, while the active tab is fully
        // opaque and bold.
        binding.ivSearchIcon.alpha = if (tabTag == TAB_SEARCH) 1f else 0.72f
        binding.tvSearchText.alpha = if (tabTag == TAB_SEARCH) 1f else 0.72f

        binding.ivCoursesIcon.setColorFilter(
            if (tabTag == TAB_COURSES) activeColor else inactiveColor
        )
        binding.tvCoursesText.setTextColor(
            if (tabTag == TAB_COURSES) activeColor else inactiveColor
        )
        binding.tvCoursesText.setTypeface(
            null,
            if (tabTag == TAB_COURSES) Typeface.BOLD else Typeface.NORMAL
        )
        binding.ivCoursesIcon.alpha = if (tabTag == TAB_COURSES) 1f else 0.72f
        binding.tvCoursesText.alpha = if (tabTag == TAB_COURSES) 1f else 0.72f
    }

    private class CategoryChipAdapter(
        private val onSelect: (String?) -> Unit
    ) : RecyclerView.Adapter<CategoryChipAdapter.VH>() {

        private var items: List<String?> = emptyList()
        private var selected: String? = null

        /**
         * Replaces the whole list and rebinds every chip, since any selection change affects two
         * chips.
         */
        fun submit(tags: List<String?>, selectedTag: String?) {
            items = tags
            selected = selectedTag
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemLmsCategoryBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return VH(binding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val tag = items[position]
            holder.binding.tvCategoryName.text = tag ?: "همه"
            // With no tag selected both values are null, so the all chip is the one highlighted.
            val isSelected = tag == selected
            holder.binding.tvCategoryName.setTextColor(
                if (isSelected) Color.WHITE else Color.parseColor("#3F484C")
            )
            holder.binding.tvCategoryName.setBackgroundResource(
                R.drawable.curve_back_dark_glass_shadow
            )
            holder.binding.tvCategoryName.alpha = if (isSelected) 1f else 0.85f
            // The listener is reattached on each bind so it captures the tag of this position.
            holder.itemView.setOnClickListener { onSelect(tag) }
        }

        inner class VH(val binding: ItemLmsCategoryBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    override fun onDestroyView() {
        // The dispatcher registration ends with the view lifecycle. The binding is cleared only
        // after super runs.
        searchBackCallback = null
        super.onDestroyView()
        _binding = null
    }
}
