/*
 * Holds the LiveData lists of the social screens and fills them from SocialRepository in
 * viewModelScope. Each paged list has its own Pager. A load is refused while one is running or
 * after the last page, a refresh resets to page 1, and a reply shorter than the page size marks
 * the end. Pages are merged by id so overlapping replies add no duplicates. Likes, captions and
 * comment counts are changed in place in the feed and post list, deletes drop the post from all
 * four lists, and repository failures set the one-shot message.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.model.eventDataModels.Post
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.UserProfileStories
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository
import ir.selvilin.irana.mvvm.ui.fragment.social.story.StoryAvatar
import ir.selvilin.irana.mvvm.util.Resource
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * State of the social screens. One instance serves a screen and its children (the feed tabs share
 * MainSocialFragment's, a profile page and its grid/list tabs share the profile's): the home feed
 * with the stories row, the explore grid, a profile's header/grid/posts, and a post list that starts
 * at a pivot post (a grid tap). Likes, edits, deletes and comment counts are applied to every list
 * already loaded.
 */
@HiltViewModel
class SocialViewModel @Inject constructor(
    app: Application,
    val repository: SocialRepository
) : AndroidViewModel(app) {

    /** Paging state of one list; pages start at 1. */
    class Pager {
        /**
         * page is the next page to request, last stops further loads after a short reply, and
         * loading refuses a second request while one runs. Callers and viewModelScope coroutines
         * both run on the main thread, so no locking is used.
         */
        var page = 1
        var last = false
        var loading = false
        fun reset() { page = 1; last = false; loading = false }
    }

    /**
     * This stays 0 until init receives the repository's id, and observers read 0 as no known user.
     */
    private val _currentUserId = MutableLiveData(0)
    val currentUserId: LiveData<Int> = _currentUserId

    private val _feed = MutableLiveData<List<Post>>(emptyList())
    val feed: LiveData<List<Post>> = _feed
    private val feedPager = Pager()

    private val _stories = MutableLiveData<List<StoryAvatar>>(emptyList())
    val stories: LiveData<List<StoryAvatar>> = _stories

    private val _exploreGrid = MutableLiveData<List<AppOnAPI.vUserGridPost>>(emptyList())
    val exploreGrid: LiveData<List<AppOnAPI.vUserGridPost>> = _exploreGrid
    private val explorePager = Pager()

    private val _profile = MutableLiveData<AppOnAPI.vProfileDataResult?>()
    val profile: LiveData<AppOnAPI.vProfileDataResult?> = _profile

    private val _userGrid = MutableLiveData<List<AppOnAPI.vUserGridPost>>(emptyList())
    val userGrid: LiveData<List<AppOnAPI.vUserGridPost>> = _userGrid
    private val userGridPager = Pager()

    /** Posts of the list tab / a pivot list (a profile's posts, or explore posts from a grid tap). */
    private val _postList = MutableLiveData<List<Post>>(emptyList())
    val postList: LiveData<List<Post>> = _postList
    private val postListPager = Pager()
    /**
     * This is the pivot sent with the next loadPivotPosts request. A refresh sets it to the tapped
     * post, and each reply then sets it to its pivot_page.
     */
    private var pivotOfNextPage = 0

    private val _userStories = MutableLiveData<UserProfileStories?>()
    val userStories: LiveData<UserProfileStories?> = _userStories

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /** One-shot message for a toast; cleared by messageShown(). */
    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    init {
        viewModelScope.launch { _currentUserId.value = repository.currentUserId() }
    }

    fun messageShown() { _message.value = null }

    // ---------------- home feed ----------------

    fun loadFeed(refresh: Boolean = false) {
        if (refresh) feedPager.reset()
        // The reset runs first and clears loading, so a refresh always sends a request. A plain
        // load returns at once while one is running or after the last page.
        if (feedPager.loading || feedPager.last) return
        feedPager.loading = true
        _loading.value = true
        // The page is captured before launching, so the reply is applied to the page that was
        // actually requested.
        val page = feedPager.page
        viewModelScope.launch {
            when (val r = repository.getPosts(page, PAGE_SIZE)) {
                is Resource.Success -> {
                    val items = r.data.orEmpty()
                    // A refresh or page 1 replaces the list; later pages append only unseen ids.
                    // Example: old ids 1..10 and reply ids 9..18 give 1..18.
                    _feed.value = merge(if (refresh || page == 1) emptyList() else _feed.value.orEmpty(), items)
                    // A reply of 7 against PAGE_SIZE 10 ends paging. Exactly 10 asks for another
                    // page, which may come back empty.
                    feedPager.last = items.size < PAGE_SIZE
                    // The page advances only on success, so after a failure the next load asks for
                    // the same page again.
                    feedPager.page = page + 1
                }
                else -> _message.value = r.message
            }
            feedPager.loading = false
            _loading.value = false
        }
    }

    fun loadStories() {
        viewModelScope.launch {
            val r = repository.getStories()
            // Failures are ignored, and the stories already shown stay.
            if (r is Resource.Success) _stories.value = r.data.orEmpty()
        }
    }

    // ---------------- explore ----------------

    fun loadExplore(refresh: Boolean = false) {
        if (refresh) explorePager.reset()
        if (explorePager.loading || explorePager.last) return
        explorePager.loading = true
        _loading.value = true
        val page = explorePager.page
        viewModelScope.launch {
            when (val r = repository.getExploreGridPosts(page, GRID_PAGE_SIZE)) {
                is Resource.Success -> {
                    val items = r.data.orEmpty()
                    // This is the same merge as for posts, keyed by postId, with page 1 replacing
                    // the list. _loading is shared with the feed, so both drive the same
                    // indicator.
                    val old = if (page == 1) emptyList() else _exploreGrid.value.orEmpty()
                    val known = old.map { it.postId }.toHashSet()
                    _exploreGrid.value = old + items.filter { it.postId !in known }
                    explorePager.last = items.size < GRID_PAGE_SIZE
                    explorePager.page = page + 1
                }
                else -> _message.value = r.message
            }
            explorePager.loading = false
            _loading.value = false
        }
    }

    // ---------------- profile ----------------

    fun loadProfile(userId: Int) {
        viewModelScope.launch {
            when (val r = repository.getProfileData(userId)) {
                is Resource.Success -> _profile.value = r.data
                else -> _message.value = r.message
            }
        }
    }

    /**
     * Unlike the feed and explore, this does not set _loading. The pager does not depend on
     * userId, so switching to another user needs refresh = true to restart at page 1.
     */
    fun loadUserGrid(userId: Int, refresh: Boolean = false) {
        if (refresh) userGridPager.reset()
        if (userGridPager.loading || userGridPager.last) return
        userGridPager.loading = true
        val page = userGridPager.page
        viewModelScope.launch {
            when (val r = repository.getUserGridPosts(userId, page, GRID_PAGE_SIZE)) {
                is Resource.Success -> {
                    val items = r.data.orEmpty()
                    val old = if (page == 1) emptyList() else _userGrid.value.orEmpty()
                    val known = old.map { it.postId }.toHashSet()
                    _userGrid.value = old + items.filter { it.postId !in known }
                    userGridPager.last = items.size < GRID_PAGE_SIZE
                    userGridPager.page = page + 1
                }
                else -> _message.value = r.message
            }
            userGridPager.loading = false
        }
    }

    /** A user's posts page by page (the profile's list tab). */
    fun loadUserPosts(userId: Int, refresh: Boolean = false) {
        // Shares postListPager and _postList with loadPivotPosts, so whichever call runs replaces
        // or extends the same list.
        if (refresh) postListPager.reset()
        if (postListPager.loading || postListPager.last) return
        postListPager.loading = true
        val page = postListPager.page
        viewModelScope.launch {
            when (val r = repository.getPostsByUser(userId, page, PAGE_SIZE)) {
                is Resource.Success -> {
                    val items = r.data.orEmpty()
                    _postList.value = merge(if (page == 1) emptyList() else _postList.value.orEmpty(), items)
                    postListPager.last = items.size < PAGE_SIZE
                    postListPager.page = page + 1
                }
                else -> _message.value = r.message
            }
            postListPager.loading = false
        }
    }

    /**
     * Posts from a pivot post on: a user's (userId > 0) or the explore posts (userId == 0). The reply's
     * pivot_page is the pivot of the next page; 0 ends the list.
     */
    fun loadPivotPosts(userId: Int, pivotId: Int, refresh: Boolean = false) {
        if (refresh) {
            postListPager.reset()
            pivotOfNextPage = pivotId
        }
        if (postListPager.loading || postListPager.last) return
        postListPager.loading = true
        val pivot = pivotOfNextPage
        // Decided before launching: a refresh or an empty list is replaced by the reply; otherwise
        // new posts are appended with known ids dropped.
        val first = refresh || _postList.value.isNullOrEmpty()
        viewModelScope.launch {
            // userId above 0 asks for that user's posts; 0 or less asks for the explore posts.
            val r = if (userId > 0) repository.getUserPostsByPivot(userId, pivot, PAGE_SIZE)
            else repository.getPostsByPivot(pivot, PAGE_SIZE)
            when (r) {
                is Resource.Success -> {
                    val data = r.data
                    val items = data?.posts.orEmpty()
                    _postList.value = merge(if (first) emptyList() else _postList.value.orEmpty(), items)
                    val next = data?.pivot_page ?: 0
                    // The list ends when a reply is empty, carries no next pivot (null or 0), or
                    // returns the pivot it was given, which would otherwise fetch the same page
                    // again. Example: sending 50 and getting 41 continues from 41; getting 50
                    // stops.
                    postListPager.last = items.isEmpty() || next == 0 || next == pivot
                    pivotOfNextPage = next
                }
                else -> _message.value = r.message
            }
            postListPager.loading = false
        }
    }

    fun loadUserStories(userId: Int) {
        viewModelScope.launch {
            when (val r = repository.getUserStories(userId)) {
                is Resource.Success -> _userStories.value = r.data
                else -> _message.value = r.message
            }
        }
    }

    /**
     * On success both the user's stories and the stories row are reloaded, so the story disappears
     * from each.
     */
    fun deleteStory(url: String, userId: Int) {
        viewModelScope.launch {
            when (val r = repository.deleteStory(url)) {
                is Resource.Success -> { loadUserStories(userId); loadStories() }
                else -> _message.value = r.message
            }
        }
    }

    // ---------------- post actions ----------------

    fun toggleLike(post: Post) {
        // Optimistic: flip at once, then take the server's count.
        val liked = !post.isLiked
        // The shown count is moved by one and never goes below 0. Success then overwrites state
        // and count with the server's values; failure restores the passed post's values. Only the
        // feed and post list change, since the grids hold no like state. Example: 5 likes, not
        // liked, shows 6 at once.
        applyToPosts(post.id) { it.copy(isLiked = liked, likeCount = (it.likeCount + if (liked) 1 else -1).coerceAtLeast(0)) }
        viewModelScope.launch {
            when (val r = repository.toggleLike(post.id)) {
                is Resource.Success -> r.data?.let { res ->
                    applyToPosts(post.id) { it.copy(isLiked = res.isLiked, likeCount = res.newLikeCount) }
                }
                else -> {
                    applyToPosts(post.id) { it.copy(isLiked = post.isLiked, likeCount = post.likeCount) }
                    _message.value = r.message
                }
            }
        }
    }

    fun deletePost(postId: Int, onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            when (val r = repository.deletePost(postId)) {
                is Resource.Success -> {
                    removePost(postId)
                    // This instance has already removed the post; the event is for pages backed by
                    // another instance.
                    SocialEvents.postDeleted.value = postId
                    onDone(true)
                }
                else -> { _message.value = r.message; onDone(false) }
            }
        }
    }

    /** Drops a deleted post from every list. */
    fun removePost(postId: Int) {
        // Unlike applyToPosts, this also filters both grids, which identify posts by postId.
        _feed.value = _feed.value.orEmpty().filter { it.id != postId }
        _postList.value = _postList.value.orEmpty().filter { it.id != postId }
        _userGrid.value = _userGrid.value.orEmpty().filter { it.postId != postId }
        _exploreGrid.value = _exploreGrid.value.orEmpty().filter { it.postId != postId }
    }

    fun editPost(postId: Int, caption: String, onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            when (val r = repository.editPost(postId, caption)) {
                is Resource.Success -> {
                    applyToPosts(postId) { it.copy(caption = caption) }
                    SocialEvents.postEdited.value = postId to caption
                    onDone(true)
                }
                else -> { _message.value = r.message; onDone(false) }
            }
        }
    }

    /** A comments sheet reports its new count here. */
    fun updateCommentCount(postId: Int, count: Int) {
        applyToPosts(postId) { it.copy(commentCount = count) }
    }

    /** A caption edited on the edit page is shown in the lists without a reload. */
    fun updateCaption(postId: Int, caption: String) {
        applyToPosts(postId) { it.copy(caption = caption) }
    }

    /**
     * Only the feed and post list hold Post objects. Each is reassigned only when it contains the
     * id, so observers of an unaffected list get no update.
     */
    private fun applyToPosts(postId: Int, change: (Post) -> Post) {
        _feed.value?.let { list -> if (list.any { it.id == postId }) _feed.value = list.map { if (it.id == postId) change(it) else it } }
        _postList.value?.let { list -> if (list.any { it.id == postId }) _postList.value = list.map { if (it.id == postId) change(it) else it } }
    }

    /**
     * Old order is kept, and reply posts whose id is already present are dropped.
     */
    private fun merge(old: List<Post>, items: List<Post>): List<Post> {
        val known = old.map { it.id }.toHashSet()
        return old + items.filter { it.id !in known }
    }

    companion object {
        /**
         * These are also the last-page thresholds: a reply with fewer items ends that list's
         * paging.
         */
        const val PAGE_SIZE = 10
        const val GRID_PAGE_SIZE = 30
    }
}
