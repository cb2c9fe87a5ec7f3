/*
 * Runs a chat list screen built from a ViewPager2 fed by StreamChatTabsAdapter, a custom tab bar,
 * a selection toolbar for deleting several chats at once, and two floating buttons. Data flows
 * from ChatListViewModel's LiveData (active tabs, selection state, selected chats,
 * delete-confirmation events, loading) into the views. User actions (pull to refresh, tab clicks,
 * toolbar buttons, dialog buttons) flow back as view model calls. The activity-scoped
 * MainViewModel supplies a toolbar color that recolors the active tab, the toolbar, the buttons
 * and the root gradient, and that color is cached so later page changes reuse it. The adapter is
 * created before anything calls getCurrentTabs on it, and onViewCreated's call order guarantees
 * this.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentStreamChatBinding
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.ChatListViewModel
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.ChatListViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.TabType
import ir.selvilin.irana.mvvm.util.createChatBackgroundGradient
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import org.greenrobot.eventbus.EventBus

class StreamChatFragment : Fragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView. The binding getter throws
     * outside that window, so code that can run late checks this field first.
     */
    private var _binding: FragmentStreamChatBinding? = null
    private val binding get() = _binding!!
    private val viewModel: ChatListViewModel by viewModels { ChatListViewModelFactory() }
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * A value of 0 means no toolbar color has arrived yet, and updateActiveTab then falls back to
     * the theme colors.
     */
    private var tabActiveBgColor: Int = 0
    private var tabActiveFgColor: Int = 0
    private lateinit var streamChatTabsAdapter: StreamChatTabsAdapter
    companion object {
        @JvmStatic
        fun newInstance() = StreamChatFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = FragmentStreamChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData bound in the layout follow the view's lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshChatListFromServer()
        }

        // The adapter must exist before the observers run, because they call getCurrentTabs on it.
        // The refresh comes after the observers are registered so that isLoading changes reach the
        // swipe indicator.
        setupViewPagerAndTabs()
        setupFabListeners()
        setupSelectionToolbar()
        observeViewModel()
        viewModel.refreshChatListFromServer()
        if (VpnUtils.isVpnActive(requireContext()))
            Snackbar.make(view, R.string.vpn_warning_message, Snackbar.LENGTH_LONG).show()
        // The callback is tied to the view lifecycle, so it is removed when the view is destroyed.
        // While enabled it consumes every back press and only posts ON_BACK_PRESS over EventBus,
        // leaving navigation to whatever subscribes.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
            }
        })
    }

    private fun setupFabListeners() {
        binding.fabSearch.setOnClickListener {
            // The click does nothing if the host is not a MainActivity.
            val activity = activity as? MainActivity
            if (activity != null) {
                // The history entry is added before the push so history and title match the new
                // screen; the non-null assertion throws if pageHistory is null.
                MApp.dataParser.pageHistory!!.add(createTileForHistory("جستجوی کاربر"))
                activity.setHeaderTitle("جستجوی کاربر")
                val navController = activity.mainViewModel.fragNavController
                navController?.pushFragmentSaveCurrent(UserSearchFragment.newInstance())
            }
        }
        binding.fabNewMessageOptions.setOnClickListener {
            Toast.makeText(context, "دکمه گزینه‌های پیام جدید کلیک شد", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupViewPagerAndTabs() {
        streamChatTabsAdapter = StreamChatTabsAdapter(this)
        binding.viewPagerChatContent.adapter = streamChatTabsAdapter
        // With up to five tab types, a limit of 4 keeps every other page alive, so switching tabs
        // does not rebuild their lists.
        binding.viewPagerChatContent.offscreenPageLimit = 4
        // Each emission replaces the adapter's tab list. updateTabBarVisibility then re-highlights
        // by the current item, because positions can shift when the list changes.
        viewModel.activeTabs.observe(viewLifecycleOwner) { newTabs ->
            streamChatTabsAdapter.setTabs(newTabs)
            updateTabBarVisibility(newTabs)
        }
        binding.viewPagerChatContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateActiveTab(position)

                // Clear the backgrounds of the pager's inner containers so the gradient shows through
                binding.viewPagerChatContent.post {
                    // The posted runnable can run after onDestroyView, when the binding getter
                    // would throw.
                    if (_binding == null) return@post

                    // Walks three levels below the pager: its direct children, their child groups
                    // (made transparent) and, inside those, FrameLayouts with no id (also made
                    // transparent). It repeats on every selection because page views can be
                    // created later.
                    for (i in 0 until binding.viewPagerChatContent.childCount) {
                        val child = binding.viewPagerChatContent.getChildAt(i)
                        if (child is android.view.ViewGroup) {
                            for (j in 0 until child.childCount) {
                                val viewPagerChild = child.getChildAt(j)
                                if (viewPagerChild is android.view.ViewGroup) {
                                    viewPagerChild.setBackgroundColor(android.graphics.Color.TRANSPARENT)

                                    for (k in 0 until viewPagerChild.childCount) {
                                        val recyclerView = viewPagerChild.getChildAt(k)
                                        if (recyclerView.id == View.NO_ID && recyclerView is android.widget.FrameLayout) {
                                            recyclerView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        setupTabBarClicks()
    }

    /**
     * Each of the five tab views is shown only if its type is in the list, and updateActiveTab
     * recomputes the highlight.
     */
    private fun updateTabBarVisibility(tabs: List<TabType>) {
        val tabRoot = binding.includedChatTabBar.root
        tabRoot.findViewById<View>(R.id.tab_all).isVisible = tabs.contains(TabType.ALL)
        tabRoot.findViewById<View>(R.id.tab_personal).isVisible = tabs.contains(TabType.PERSONAL)
        tabRoot.findViewById<View>(R.id.tab_group).isVisible = tabs.contains(TabType.GROUP)
        tabRoot.findViewById<View>(R.id.tab_channel).isVisible = tabs.contains(TabType.CHANNEL)
        tabRoot.findViewById<View>(R.id.tab_unread).isVisible = tabs.contains(TabType.UNREAD)
        updateActiveTab(binding.viewPagerChatContent.currentItem)
    }

    private fun setupTabBarClicks() {
        val tabRoot = binding.includedChatTabBar.root
        tabRoot.findViewById<View>(R.id.tab_all).setOnClickListener { binding.viewPagerChatContent.currentItem = findTabPosition(TabType.ALL) }
        tabRoot.findViewById<View>(R.id.tab_personal).setOnClickListener { binding.viewPagerChatContent.currentItem = findTabPosition(TabType.PERSONAL) }
        tabRoot.findViewById<View>(R.id.tab_group).setOnClickListener { binding.viewPagerChatContent.currentItem = findTabPosition(TabType.GROUP) }
        tabRoot.findViewById<View>(R.id.tab_channel).setOnClickListener { binding.viewPagerChatContent.currentItem = findTabPosition(TabType.CHANNEL) }
        tabRoot.findViewById<View>(R.id.tab_unread).setOnClickListener { binding.viewPagerChatContent.currentItem = findTabPosition(TabType.UNREAD) }
    }

    /**
     * indexOf gives -1 for a type not in the list, and coerceAtLeast turns that into 0. For
     * example, with tabs [ALL, GROUP], findTabPosition(CHANNEL) is 0, so the first page is
     * selected.
     */
    private fun findTabPosition(type: TabType): Int {
        val currentTabs = streamChatTabsAdapter.getCurrentTabs()
        return currentTabs.indexOf(type).coerceAtLeast(0)
    }

    private fun updateActiveTab(position: Int) {
        // Returns with nothing recolored when the position is out of range, for example while the
        // tab list is still empty.
        val activeType = streamChatTabsAdapter.getCurrentTabs().getOrNull(position) ?: return
        val tabRoot = binding.includedChatTabBar.root

        // Uses the cached toolbar-derived colors once set; until then it uses the theme primary
        // pair.
        val activeBg = if (tabActiveBgColor == 0) ContextCompat.getColor(requireContext(), R.color.ethos_primary) else tabActiveBgColor
        val activeFg = if (tabActiveFgColor == 0) ContextCompat.getColor(requireContext(), R.color.ethos_on_primary) else tabActiveFgColor
        val inactiveFg = ContextCompat.getColor(requireContext(), R.color.ethos_on_surface_variant)

        // Each tab is passed whether it matches the active type, so at most one tab gets the
        // active style and the rest are reset.
        setTabActive(activeBg, activeFg, inactiveFg, tabRoot.findViewById(R.id.tab_all), R.id.icon_tab_all, R.id.label_tab_all, activeType == TabType.ALL)
        setTabActive(activeBg, activeFg, inactiveFg, tabRoot.findViewById(R.id.tab_personal), R.id.icon_tab_personal, R.id.label_tab_personal, activeType == TabType.PERSONAL)
        setTabActive(activeBg, activeFg, inactiveFg, tabRoot.findViewById(R.id.tab_group), R.id.icon_tab_group, R.id.label_tab_group, activeType == TabType.GROUP)
        setTabActive(activeBg, activeFg, inactiveFg, tabRoot.findViewById(R.id.tab_channel), R.id.icon_tab_channel, R.id.label_tab_channel, activeType == TabType.CHANNEL)
        setTabActive(activeBg, activeFg, inactiveFg, tabRoot.findViewById(R.id.tab_unread), R.id.icon_tab_unread, R.id.label_tab_unread, activeType == TabType.UNREAD)
    }

    private fun setTabActive(activeBg: Int, activeFg: Int, inactiveFg: Int, tabView: View, iconId: Int, labelId: Int, isActive: Boolean) {
        val icon = tabView.findViewById<ImageView>(iconId)
        val label = tabView.findViewById<TextView>(labelId)
        if (isActive) {
            // mutate gives this tab its own drawable state, so tinting it does not change other
            // users of bg_tab_active.
            val background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_active)?.mutate()
            background?.setTint(activeBg)
            tabView.background = background
            icon.setColorFilter(activeFg)
            label.setTextColor(activeFg)
        } else {
            tabView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            icon.setColorFilter(inactiveFg)
            label.setTextColor(inactiveFg)
        }
    }

    private fun setupSelectionToolbar() {
        binding.selectionToolbar.findViewById<View>(R.id.button_close_selection).setOnClickListener {
            viewModel.clearSelection()
        }
        binding.selectionToolbar.findViewById<View>(R.id.button_delete_selection).setOnClickListener {
            viewModel.onDeleteClicked()
        }
    }

    private fun observeViewModel() {
        viewModel.isSelectionModeActive.observe(viewLifecycleOwner) { isActive ->
            binding.selectionToolbar.isVisible = isActive
        }

        // The dialog opens only when getContentIfNotHandled yields a non-null list.
        viewModel.showDeleteConfirmationDialog.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { items -> showDeleteChatConfirmationDialog(items) }
        }

        // An empty selection leaves the previous count text in place.
        viewModel.selectedChats.observe(viewLifecycleOwner) { selectedItems ->
            if (selectedItems.isNotEmpty()) {
                val selectionText = "${selectedItems.size} مورد انتخاب شد"
                binding.selectionToolbar.findViewById<TextView>(R.id.textview_selection_count).text = selectionText
            }
        }

        // A null color is ignored, so the previous colors stay.
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            color?.let { activeBg ->
                val transparentColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
                val defaultBg = ContextCompat.getColor(requireContext(), R.color.ethos_primary)
                val defaultFg = ContextCompat.getColor(requireContext(), R.color.ethos_on_primary)

                // A non-transparent dark color is used with white foreground, while a light or
                // transparent one falls back to the theme pair. For example, 0xFF202020 gives
                // darkness 1 − 32/255 ≈ 0.87, so it is dark. Yellow 0xFFFFEB3B gives (76.2 + 137.9
                // + 6.7)/255 ≈ 0.87 brightness, so darkness is 0.13 and the defaults are used.
                val (actualBgColor, activeFg) = if (activeBg != transparentColor) {
                    if (isColorDark(activeBg)) activeBg to Color.WHITE else defaultBg to defaultFg
                } else {
                    defaultBg to defaultFg
                }

                // Cached so that tab highlights drawn on later page changes use the same colors.
                tabActiveBgColor = actualBgColor
                tabActiveFgColor = activeFg

                updateActiveTab(binding.viewPagerChatContent.currentItem)

                binding.selectionToolbar.setBackgroundColor(actualBgColor)
                binding.fabSearch.backgroundTintList = ColorStateList.valueOf(actualBgColor)
                binding.fabNewMessageOptions.backgroundTintList = ColorStateList.valueOf(actualBgColor)

                val toolbarItemTextColor = activeFg
                binding.selectionToolbar.findViewById<TextView>(R.id.textview_selection_count).setTextColor(toolbarItemTextColor)
                binding.selectionToolbar.findViewById<ImageView>(R.id.button_close_selection).setColorFilter(toolbarItemTextColor)
                binding.selectionToolbar.findViewById<ImageView>(R.id.button_delete_selection).setColorFilter(toolbarItemTextColor)
                binding.fabSearch.imageTintList = ColorStateList.valueOf(activeFg)
                binding.fabNewMessageOptions.imageTintList = ColorStateList.valueOf(activeFg)

                // The gradient is set on the root, and the containers above it are cleared so it
                // shows through.
                val background = createChatBackgroundGradient(actualBgColor)
                binding.root.background = background
                val transparent = Color.TRANSPARENT
                binding.layoutMainContainer.setBackgroundColor(transparent)
                binding.swipeRefreshLayout.setBackgroundColor(transparent)
                binding.viewPagerChatContent.setBackgroundColor(transparent)
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isRefreshing ->
            binding.swipeRefreshLayout.isRefreshing = isRefreshing
        }
    }

    /**
     * The neutral button dismisses without action. The negative button always deletes with the
     * flag false. The positive button, which deletes with the flag true, is offered only when
     * every selected chat has chatType equal to 1.
     */
    private fun showDeleteChatConfirmationDialog(selectedChats: List<ChatItem>) {
        if (selectedChats.isEmpty()) return
        val builder = AlertDialog.Builder(requireContext())

        builder.setNeutralButton("انصراف", null)

        if (selectedChats.size > 1) {
            builder.setTitle("حذف ${selectedChats.size} چت")
            builder.setMessage("آیا از حذف چت‌های انتخاب شده مطمئن هستید؟")
            builder.setNegativeButton("حذف برای من") { _, _ -> viewModel.finalConfirmDelete(selectedChats, false) }
            // If any chat has another type, the dialog is shown without the positive button. The
            // return keeps the shared show call at the end from being reached a second time.
            if (selectedChats.any { it.chatType != 1 }) {
                builder.show()
                return
            } else builder.setPositiveButton("حذف برای همه") { _, _ -> viewModel.finalConfirmDelete(selectedChats, true) }
        } else {
            val singleChat = selectedChats.first()
            builder.setTitle("حذف چت '${singleChat.name}'")
            builder.setMessage("این چت برای همیشه حذف خواهد شد.")
            builder.setNegativeButton("حذف برای من") { _, _ -> viewModel.finalConfirmDelete(selectedChats, false) }
            if (singleChat.chatType == 1) {
                builder.setPositiveButton("حذف برای همه") { _, _ -> viewModel.finalConfirmDelete(selectedChats, true) }
            }
        }
        builder.show()
    }

    /**
     * The when is used as an expression, so a new TabType constant fails to compile until it gets
     * a title here.
     */
    private fun getTabTitleByType(type: TabType): String {
        return when (type) {
            TabType.ALL -> "همه"
            TabType.PERSONAL -> "شخصی"
            TabType.GROUP -> "گروه‌ها"
            TabType.CHANNEL -> "کانال‌ها"
            TabType.UNREAD -> "خوانده نشده‌ها"
        }
    }

    override fun onDestroyView() {
        // Posted before super so subscribers can restore the main action bar as this view goes
        // away.
        EventBus.getDefault().post(PushEvent("SHOW_MAIN_ACTION_BAR"))
        super.onDestroyView()
        // Cleared after super so the views can be collected and posted runnables see null.
        _binding = null
    }

    private fun isColorDark(color: Int): Boolean {
        // Weights the channels with 0.299, 0.587 and 0.114, which sum to 1, giving a brightness
        // from 0 to 255; alpha is ignored. The color counts as dark when that brightness is at
        // most 127.5, so darkness is at least 0.5.
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return darkness >= 0.5
    }
}
