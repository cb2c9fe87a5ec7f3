/*
 * Keeps one child fragment per tab under its own tag and switches tabs by hiding the others rather
 * than replacing them, so each page keeps its state. The only back-stack entry is the caption
 * page, and selecting any tab pops it first. The fragment also watches upload work whose id
 * AddPostViewModel publishes and raises a SocialEvents signal on success.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.work.WorkInfo
import androidx.work.WorkManager
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.post.CaptionFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.post.ExploreFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileFragment
import java.util.UUID

/**
 * The social network page (toolbar icon, "socialFragment" tile): a tab bar over four child pages —
 * feed (SocialFragment), explore, new post (AddPostFragment → CaptionFragment) and the user's own
 * profile. Back first leaves the caption page, then returns to the feed tab
 * (MainActivity asks isAtSocialHomeTab / navigateToSocialHomeTab).
 */
@AndroidEntryPoint(BaseFragment::class)
class MainSocialFragment : Hilt_MainSocialFragment() {

    /** Shared with the tab pages (they ask for requireParentFragment()'s). */
    private val socialViewModel: SocialViewModel by viewModels()
    /**
     * Scoped to this fragment; its uploadWorkId is what triggers watchUpload.
     */
    private val addPostViewModel: AddPostViewModel by viewModels()

    private var currentTab = TAB_HOME
    private val tabButtons = mutableMapOf<String, ImageButton>()
    /**
     * Work ids already being observed; a second request for the same id is ignored.
     */
    private val watchedUploads = mutableSetOf<UUID>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentTab = savedInstanceState?.getString(STATE_TAB) ?: TAB_HOME
        // These observers use the fragment's lifecycle, not the view's, so they are added once and
        // stay across view recreation.
        socialViewModel.followSocialEvents(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_social, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabButtons[TAB_HOME] = view.findViewById(R.id.btnSocialHome)
        tabButtons[TAB_EXPLORE] = view.findViewById(R.id.btnSocialExplore)
        tabButtons[TAB_ADD] = view.findViewById(R.id.btnSocialAdd)
        tabButtons[TAB_PROFILE] = view.findViewById(R.id.btnSocialProfile)
        tabButtons.forEach { (tab, button) -> button.setOnClickListener { selectTab(tab) } }
        // Reapplies the saved tab; child pages the manager restored are found by tag and shown
        // instead of recreated.
        selectTab(currentTab)

        addPostViewModel.uploadWorkId.observe(viewLifecycleOwner) { id -> if (id != null) watchUpload(id) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_TAB, currentTab)
    }

    /**
     * Not being added counts as home, so the activity handles back itself. Otherwise home means
     * the feed tab with no caption page open.
     */
    fun isAtSocialHomeTab(): Boolean =
        !isAdded || (currentTab == TAB_HOME && childFragmentManager.backStackEntryCount == 0)

    fun navigateToSocialHomeTab() {
        if (!isAdded) return
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            selectTab(TAB_HOME)
        }
    }

    /** Shows a tab's page, creating it the first time; the others are hidden (they keep their state). */
    fun selectTab(tab: String) {
        if (!isAdded) return
        val fm = childFragmentManager
        // Leaving the new-post flow drops the caption page.
        if (fm.backStackEntryCount > 0) fm.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        currentTab = tab
        val tx = fm.beginTransaction()
        for (name in ALL_TABS) {
            val existing = fm.findFragmentByTag(name)
            if (name == tab) {
                // A page is created on its first selection only; later selections show the
                // existing one.
                if (existing == null) tx.add(R.id.socialChildContainer, createTab(name), name) else tx.show(existing)
            } else if (existing != null) {
                tx.hide(existing)
            }
        }
        // Runs synchronously, so findFragmentByTag sees the new page on the next call, and it
        // still runs after state has been saved.
        tx.commitNowAllowingStateLoss()
        tabButtons.forEach { (name, button) ->
            button.setColorFilter(if (name == tab) 0xFF1E88E5.toInt() else 0xFF424242.toInt())
        }
    }

    private fun createTab(name: String): Fragment = when (name) {
        TAB_EXPLORE -> ExploreFragment()
        TAB_ADD -> AddPostFragment()
        TAB_PROFILE -> ProfileFragment.newInstance(0)
        else -> SocialFragment()
    }

    /** AddPostFragment's next step: the caption page over the tabs. */
    fun showCaptionPage() {
        // Added to the shared container above the tabs and recorded on the back stack, which is
        // the entry that navigateToSocialHomeTab and selectTab pop.
        childFragmentManager.beginTransaction()
            .add(R.id.socialChildContainer, CaptionFragment(), "social_caption")
            .addToBackStack("social_caption")
            .commitAllowingStateLoss()
    }

    /** After publishing: back to the feed. */
    fun onPostQueued() {
        selectTab(TAB_HOME)
    }

    /** Reloads the social lists when an upload (post or story) succeeds. */
    fun watchUpload(id: UUID) {
        // add returns false for a known id, so each upload is observed only once.
        if (!watchedUploads.add(id)) return
        WorkManager.getInstance(requireContext().applicationContext).getWorkInfoByIdLiveData(id)
            .observe(this) { info ->
                if (info != null && info.state == WorkInfo.State.SUCCEEDED) {
                    // A timestamp is posted so the value differs every time, even for two uploads
                    // in a row.
                    SocialEvents.uploadFinished.value = System.currentTimeMillis()
                }
            }
    }

    companion object {
        private const val STATE_TAB = "social_tab"
        const val TAB_HOME = "social_home"
        const val TAB_EXPLORE = "social_explore"
        const val TAB_ADD = "social_add"
        const val TAB_PROFILE = "social_profile"
        private val ALL_TABS = listOf(TAB_HOME, TAB_EXPLORE, TAB_ADD, TAB_PROFILE)
    }
}
