/*
 * Shows the stories row and the post feed in one vertical list by putting a single-row stories
 * adapter ahead of PostAdapter in a ConcatAdapter. All state comes from the SocialViewModel owned
 * by the parent fragment. The feed therefore outlives this view and is only loaded when that
 * shared list is still empty. Observers push feed, stories, loading and message values into the
 * views. Scrolling near the end requests the next page, while pull-to-refresh and a newer upload
 * timestamp reload both feed and stories. Picking an image enqueues a story upload, and the parent
 * fragment is then asked to watch it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.social.story.StoryAvatar
import ir.selvilin.irana.mvvm.ui.fragment.social.story.StoryAvatarAdapter
import ir.selvilin.irana.mvvm.ui.fragment.social.story.enqueueStoryUpload
import ir.selvilin.irana.mvvm.ui.fragment.social.story.openUserStories
import kotlinx.coroutines.launch

/**
 * The home tab of the social module: the stories row (add story + users with stories) above the
 * post feed, paged on scroll, refreshed by pull-to-refresh and when an upload finishes.
 */
@AndroidEntryPoint(Fragment::class)
class SocialFragment : Hilt_SocialFragment() {

    /** Shared with MainSocialFragment (its tabs). */
    private val viewModel: SocialViewModel by viewModels({ requireParentFragment() })

    private lateinit var postAdapter: PostAdapter
    private lateinit var storyAdapter: StoryAvatarAdapter
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var empty: TextView

    /** The last upload whose result this page has reloaded for. */
    private var lastUploadSeen = SocialEvents.uploadFinished.value ?: 0L

    /**
     * Activity result launchers must be registered before the fragment is started, hence the field
     * initializer. A cancelled pick returns null and does nothing.
     */
    private val pickStory = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) uploadStory(uri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_social, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipe = view.findViewById(R.id.swipeSocialFeed)
        empty = view.findViewById(R.id.tvSocialFeedEmpty)
        val list: RecyclerView = view.findViewById(R.id.rvSocialFeed)

        storyAdapter = StoryAvatarAdapter(
            onAddStory = { pickStory.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
            onOpen = { openStories(it) }
        )
        postAdapter = createPostAdapter(viewModel)
        val layoutManager = LinearLayoutManager(requireContext())
        list.layoutManager = layoutManager
        // The stories row takes position 0, so every post sits one position later than its index
        // in the feed.
        list.adapter = ConcatAdapter(StoriesRowAdapter(storyAdapter), postAdapter)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling down with the last visible position within three of the end asks for
                // the next page. loadFeed returns at once while a page is loading or after the
                // last one, so repeated scroll events are harmless. Example: 20 posts plus the row
                // give itemCount 21, so a load starts once position 18 is visible.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 3) viewModel.loadFeed()
            }
        })
        swipe.setOnRefreshListener { refresh() }

        // A null id becomes 0, which PostAdapter treats as no known user.
        viewModel.currentUserId.observe(viewLifecycleOwner) { postAdapter.currentUserId = it ?: 0 }
        viewModel.feed.observe(viewLifecycleOwner) { posts ->
            postAdapter.submitList(posts)
            // The empty label shows only for an empty feed with no load running. The loading
            // observer below applies the same rule, so whichever fires last decides.
            empty.visibility = if (posts.isEmpty() && viewModel.loading.value != true) View.VISIBLE else View.GONE
        }
        viewModel.stories.observe(viewLifecycleOwner) { storyAdapter.submit(it) }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (!loading) swipe.isRefreshing = false
            empty.visibility = if (!loading && viewModel.feed.value.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // Clearing the message stops the toast from showing again when a recreated view
                // re-observes the last value.
                viewModel.messageShown()
            }
        }
        // uploadFinished is process-wide and hands its last value to every new observer. Comparing
        // with lastUploadSeen, taken when this fragment was created, makes each finished upload
        // refresh once and ignores one that finished before.
        SocialEvents.uploadFinished.observe(viewLifecycleOwner) { at ->
            if (at != null && at > lastUploadSeen) {
                lastUploadSeen = at
                refresh()
            }
        }

        // Only an empty shared feed triggers the first load. Returning to the tab with posts
        // already loaded keeps them as they are.
        if (viewModel.feed.value.isNullOrEmpty()) {
            viewModel.loadFeed(refresh = true)
            viewModel.loadStories()
        }
    }

    /**
     * Loading with refresh resets feed paging to the first page and replaces the list; stories are
     * fetched again as well.
     */
    fun refresh() {
        viewModel.loadFeed(refresh = true)
        viewModel.loadStories()
    }

    private fun openStories(item: StoryAvatar) {
        // The story counts as the user's own when the avatar says so or its userId equals the
        // signed-in id; a userId of 0 never matches. Only then is a delete callback passed, and it
        // deletes through the view model.
        val own = item.isCurrentUser || (item.userId != 0 && item.userId == viewModel.currentUserId.value)
        openUserStories(viewModel.repository, item.userId, item.username, item.avatarUrl,
            if (own) { url: String -> viewModel.deleteStory(url, item.userId) } else null)
    }

    private fun uploadStory(uri: Uri) {
        // The view lifecycle scope ties the coroutine to this view, so requireContext and the
        // toast run only while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            val id = enqueueStoryUpload(requireContext(), viewModel.repository, uri)
            Toast.makeText(
                requireContext(),
                if (id != null) R.string.social_story_uploading else R.string.social_upload_failed,
                Toast.LENGTH_SHORT
            ).show()
            // A null id means the upload could not be enqueued. Otherwise the id goes to the
            // parent, but only if the parent is a MainSocialFragment.
            if (id != null) (parentFragment as? MainSocialFragment)?.watchUpload(id)
        }
    }

    /** One row holding the horizontal stories list. */
    private class StoriesRowAdapter(private val stories: StoryAvatarAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * There is always exactly one row. It holds the shared story adapter, so new stories reach
         * the inner list without rebinding this row.
         */
        override fun getItemCount(): Int = 1
        override fun getItemViewType(position: Int): Int = R.id.rvSocialStories
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = RecyclerView(parent.context).apply {
                id = R.id.rvSocialStories
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = stories
                setPadding(8, 8, 8, 8)
            }
            return object : RecyclerView.ViewHolder(row) {}
        }
        /**
         * Nothing to bind, because the row's content comes entirely from the story adapter.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }
}
