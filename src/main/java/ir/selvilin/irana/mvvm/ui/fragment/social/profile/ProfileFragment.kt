/*
 * Shows a social profile and hosts its grid and list pages as child fragments, switching between
 * them with show/hide. The user is taken from the argument or, when that is 0, from currentUserId.
 * isOwn is worked out from currentUserId and the profile's isCurrentUser flag, and it controls the
 * add-story button and whether stories can be deleted. Picked story images go through
 * enqueueStoryUpload, and the work id is handed to MainSocialFragment to watch. Each newer
 * SocialEvents.uploadFinished timestamp reloads the profile, stories, grid and list. The selected
 * tab is kept in the saved state.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.api.StoryHighlightGroup
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialEvents
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.followSocialEvents
import ir.selvilin.irana.mvvm.ui.fragment.social.story.StoryViewerFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.story.enqueueStoryUpload
import ir.selvilin.irana.mvvm.ui.fragment.social.story.openUserStories
import kotlinx.coroutines.launch

/**
 * A social profile (api/SocialPostApi/GetProfileData): avatar (tap = the user's stories), name, bio,
 * post/story/score counts, story highlights, and grid / list tabs of the posts. userId 0 is the
 * signed-in user (the profile tab of MainSocialFragment); chat avatars open other users'. On the
 * user's own profile stories can be added and deleted.
 */
@AndroidEntryPoint(BaseFragment::class)
class ProfileFragment : Hilt_ProfileFragment() {

    /**
     * Scoped to this fragment, so each profile page in the back stack holds its own profile data.
     */
    private val viewModel: SocialViewModel by viewModels()
    /**
     * Stays 0 until the currentUserId observer resolves a user. Until then showTab, openStories
     * and the upload refresh do nothing.
     */
    private var resolvedUserId = 0
    private var isOwn = false
    private var showingGrid = true
    /**
     * Takes the latest upload time at construction, so only uploads that finish after this page
     * exists cause a reload.
     */
    private var lastUploadSeen = SocialEvents.uploadFinished.value ?: 0L
    private val highlightAdapter = HighlightAdapter { openHighlight(it) }

    /**
     * Single image picker; a cancelled pick delivers null and is ignored.
     */
    private val pickStory = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) uploadStory(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the last tab, defaulting to the grid.
        showingGrid = savedInstanceState?.getBoolean(STATE_GRID, true) ?: true
        // Done in onCreate, so it runs once per fragment instance and not on every view rebuild.
        viewModel.followSocialEvents(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val avatar: ImageView = view.findViewById(R.id.ivSocialProfileAvatar)
        val ring: View = view.findViewById(R.id.flProfileAvatarRing)
        val name: TextView = view.findViewById(R.id.tvSocialProfileName)
        val bio: TextView = view.findViewById(R.id.tvSocialProfileBio)
        val posts: TextView = view.findViewById(R.id.tvSocialProfilePosts)
        val stories: TextView = view.findViewById(R.id.tvSocialProfileStories)
        val score: TextView = view.findViewById(R.id.tvSocialProfileScore)
        val addStory: Button = view.findViewById(R.id.btnSocialAddStory)
        val highlights: RecyclerView = view.findViewById(R.id.rvSocialHighlights)
        val gridTab: ImageButton = view.findViewById(R.id.btnProfileGridTab)
        val listTab: ImageButton = view.findViewById(R.id.btnProfileListTab)

        highlights.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        highlights.adapter = highlightAdapter
        addStory.setOnClickListener {
            pickStory.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        gridTab.setOnClickListener { showTab(true) }
        listTab.setOnClickListener { showTab(false) }
        ring.setOnClickListener { openStories() }

        // A missing argument or 0 means the signed-in user.
        val argUserId = arguments?.getInt(ARG_USER_ID) ?: 0
        // The view may be rebuilt (back from a pushed page): the tabs are shown again then, the
        // data is fetched again only for another user or when it never arrived.
        var tabsShown = false
        viewModel.currentUserId.observe(viewLifecycleOwner) { current ->
            val target = if (argUserId > 0) argUserId else current ?: 0
            // Runs when the user changes, or once per new view. For example, coming back from a
            // pushed page with resolvedUserId 5 finds tabsShown false, so the tabs are shown again
            // without changed set.
            if (target > 0 && (target != resolvedUserId || !tabsShown)) {
                val changed = target != resolvedUserId
                resolvedUserId = target
                isOwn = current != null && current > 0 && current == target
                // Refetches only for a different user or when no profile arrived earlier.
                if (changed || viewModel.profile.value == null) {
                    viewModel.loadProfile(target)
                    viewModel.loadUserStories(target)
                }
                // Child pages are rebuilt only when the user changed. Otherwise the existing ones
                // are shown again.
                showTab(showingGrid, recreate = changed)
                tabsShown = true
            }
            // Recomputed on every emission, so isOwn becomes true once the signed-in id arrives
            // and equals an argument user. For example, argUserId 7 and current 7 give true.
            if (current != null && current > 0) isOwn = current == resolvedUserId
            addStory.visibility = if (isOwn) View.VISIBLE else View.GONE
        }
        viewModel.profile.observe(viewLifecycleOwner) { p ->
            if (p == null) return@observe
            // The server flag can only switch on ownership here; it never switches it off.
            if (p.isCurrentUser) {
                isOwn = true
                addStory.visibility = View.VISIBLE
            }
            name.text = p.username.orEmpty()
            bio.text = p.bio.orEmpty()
            bio.visibility = if (p.bio.isNullOrBlank()) View.GONE else View.VISIBLE
            posts.text = p.postCount.toString()
            stories.text = p.storyCount.toString()
            score.text = p.score.toString()
            // The ring background depends on whether the user has any stories.
            ring.setBackgroundResource(if (p.storyCount > 0) R.drawable.bg_story_ring else R.drawable.bg_story_ring_seen)
            val url = SocialRepository.mediaUrl(p.avatarUrl)
            // An empty media URL shows the person icon instead of loading.
            if (url.isNotEmpty()) Glide.with(avatar).load(url).placeholder(R.drawable.ic_person).circleCrop().into(avatar)
            else avatar.setImageResource(R.drawable.ic_person)
        }
        viewModel.userStories.observe(viewLifecycleOwner) { data ->
            val groups = data?.highlights.orEmpty().filter { it.stories.isNotEmpty() }
            highlightAdapter.submit(groups)
            highlights.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.messageShown()
            }
        }
        SocialEvents.uploadFinished.observe(viewLifecycleOwner) { at ->
            if (at != null && at > lastUploadSeen) {
                lastUploadSeen = at
                if (resolvedUserId > 0) {
                    viewModel.loadProfile(resolvedUserId)
                    viewModel.loadUserStories(resolvedUserId)
                    viewModel.loadUserGrid(resolvedUserId, refresh = true)
                    viewModel.loadUserPosts(resolvedUserId, refresh = true)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tab choice is read back in onCreate.
        outState.putBoolean(STATE_GRID, showingGrid)
    }

    private fun showTab(grid: Boolean, recreate: Boolean = false) {
        // Does nothing before the user is resolved or once the view is gone.
        if (resolvedUserId <= 0 || view == null) return
        showingGrid = grid
        val tag = if (grid) TAG_GRID else TAG_LIST
        val other = if (grid) TAG_LIST else TAG_GRID
        val fm = childFragmentManager
        val tx = fm.beginTransaction()
        var page = fm.findFragmentByTag(tag)
        // When the user changed, a page built for another user (judged by its "userId" argument)
        // is removed and built again.
        if (page != null && recreate && page.arguments?.getInt("userId") != resolvedUserId) {
            tx.remove(page)
            page = null
        }
        if (page == null) {
            tx.add(R.id.socialProfileTabContainer,
                if (grid) ProfileGridFragment.newInstance(resolvedUserId) else ProfileListFragment.newInstance(resolvedUserId), tag)
        } else {
            tx.show(page)
        }
        // The other tab's page, if it exists, is hidden, not removed, so it keeps its state.
        fm.findFragmentByTag(other)?.let { tx.hide(it) }
        // Committed synchronously so that the next findFragmentByTag sees the page. Allowing state
        // loss avoids an exception when this runs after the state was saved.
        tx.commitNowAllowingStateLoss()
        // The selected tab gets one tint and the other tab a second tint.
        view?.findViewById<ImageButton>(R.id.btnProfileGridTab)?.setColorFilter(if (grid) 0xFF1E88E5.toInt() else 0xFF424242.toInt())
        view?.findViewById<ImageButton>(R.id.btnProfileListTab)?.setColorFilter(if (!grid) 0xFF1E88E5.toInt() else 0xFF424242.toInt())
    }

    private fun openStories() {
        if (resolvedUserId <= 0) return
        val p = viewModel.profile.value
        // A delete callback is passed only on the user's own profile; for others it is null.
        openUserStories(viewModel.repository, resolvedUserId, p?.username, p?.avatarUrl,
            if (isOwn) { url: String -> viewModel.deleteStory(url, resolvedUserId) } else null)
    }

    private fun openHighlight(group: StoryHighlightGroup) {
        val p = viewModel.profile.value
        val viewer = StoryViewerFragment.newInstance(group.stories, p?.username, p?.avatarUrl)
        // Deletion is offered only on the user's own profile.
        if (isOwn) viewer.onDelete = { url -> viewModel.deleteStory(url, resolvedUserId) }
        viewer.show(childFragmentManager, "story_viewer")
    }

    private fun uploadStory(uri: Uri) {
        // Tied to the view lifecycle, so the coroutine is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            val id = enqueueStoryUpload(requireContext(), viewModel.repository, uri)
            Toast.makeText(requireContext(),
                if (id != null) R.string.social_story_uploading else R.string.social_upload_failed,
                Toast.LENGTH_SHORT).show()
            if (id != null) {
                // Uses the parent when this page is the MainSocialFragment tab. Otherwise it
                // searches the activity's top-level fragments. If neither is found, the upload is
                // not watched here.
                val host = parentFragment as? MainSocialFragment
                    ?: (activity?.supportFragmentManager?.fragments?.firstOrNull { it is MainSocialFragment } as? MainSocialFragment)
                host?.watchUpload(id)
            }
        }
    }

    /** The story highlight circles. */
    private class HighlightAdapter(private val onOpen: (StoryHighlightGroup) -> Unit) :
        RecyclerView.Adapter<HighlightAdapter.Holder>() {
        private var items: List<StoryHighlightGroup> = emptyList()

        /**
         * Replaces the whole list and redraws every circle.
         */
        fun submit(list: List<StoryHighlightGroup>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_story_highlight, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val thumb: ImageView = view.findViewById(R.id.ivHighlightThumb)
            private val title: TextView = view.findViewById(R.id.tvHighlightTitle)
            fun bind(group: StoryHighlightGroup) {
                title.text = group.groupTitle
                // Falls back to the first story when the group has no thumbnail.
                val url = SocialRepository.mediaUrl(group.thumbnailUrl ?: group.stories.firstOrNull())
                Glide.with(thumb).load(url).placeholder(R.drawable.ic_person).circleCrop().into(thumb)
                itemView.setOnClickListener { onOpen(group) }
            }
        }
    }

    companion object {
        private const val ARG_USER_ID = "userId"
        private const val STATE_GRID = "social_profile_grid"
        /**
         * Tags for finding the child pages again in childFragmentManager.
         */
        private const val TAG_GRID = "social_profile_grid"
        private const val TAG_LIST = "social_profile_list"

        /** userId 0 = the signed-in user. */
        fun newInstance(userId: Int): ProfileFragment = ProfileFragment().apply {
            // Read in onViewCreated; 0 means the signed-in user.
            arguments = Bundle().apply { putInt(ARG_USER_ID, userId) }
        }
    }
}
