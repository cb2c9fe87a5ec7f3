/*
 * Binds posts to cards through ListAdapter, which compares a new list with the old one using DIFF
 * (same post id, then Post equality) to decide which cards rebind. Each PostViewHolder owns a
 * nested horizontal RecyclerView with its own MediaPagerAdapter. That pager snaps one page at a
 * time and updates a counter label when scrolling stops. Taps are not handled here: every button
 * hands the bound Post to one of the four constructor callbacks. currentUserId is adapter state
 * shared by all holders, and changing it rebinds every card.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.model.eventDataModels.Media
import ir.selvilin.irana.model.eventDataModels.Post
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository

/**
 * Post cards (feed, profile list, explore list): author row, swipeable media (a video opens in the
 * device player), like / comment buttons with counts, caption. The more button is shown only on the
 * current user's posts.
 */
class PostAdapter(
    private val onLike: (Post) -> Unit,
    private val onComments: (Post) -> Unit,
    private val onUser: (Post) -> Unit,
    private val onMore: (Post, View) -> Unit
) : ListAdapter<Post, PostAdapter.PostViewHolder>(DIFF) {

    /** appUserId of the signed-in user; their own posts get the more button. */
    var currentUserId: Int = 0
        set(value) {
            // The guard avoids rebinding everything when an observer delivers the same id again.
            // notifyDataSetChanged is needed because DIFF only compares Post items and would not
            // notice this adapter-level value changing.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder =
        PostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_post, parent, false))

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * It is inner so that bind can read currentUserId and the enclosing adapter's callbacks. Views
     * are looked up once per holder and reused on every later bind.
     */
    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.ivPostAvatar)
        private val userBox: View = view.findViewById(R.id.llPostUser)
        private val name: TextView = view.findViewById(R.id.tvPostUserName)
        private val date: TextView = view.findViewById(R.id.tvPostDate)
        private val more: ImageButton = view.findViewById(R.id.btnPostMore)
        private val media: RecyclerView = view.findViewById(R.id.rvPostMedia)
        private val mediaIndex: TextView = view.findViewById(R.id.tvPostMediaIndex)
        private val like: ImageButton = view.findViewById(R.id.btnPostLike)
        private val likeCount: TextView = view.findViewById(R.id.tvPostLikeCount)
        private val comment: ImageButton = view.findViewById(R.id.btnPostComment)
        private val commentCount: TextView = view.findViewById(R.id.tvPostCommentCount)
        private val caption: TextView = view.findViewById(R.id.tvPostCaption)
        // Each card keeps one media adapter and layout manager for its lifetime. bind only swaps
        // the list, so a recycled card reuses them.
        private val mediaAdapter = MediaPagerAdapter()
        private val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)

        init {
            media.layoutManager = layoutManager
            media.adapter = mediaAdapter
            // The snap helper makes every fling settle on a single page, which lets showIndex
            // treat the first visible page as the current one.
            PagerSnapHelper().attachToRecyclerView(media)
            media.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The counter is updated only once scrolling settles, not on every scrolled
                    // frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) showIndex()
                }
            })
        }

        // Shows "current/total" over the media and hides it for zero or one item. The first fully
        // visible page is preferred. When none is fully visible (-1), it falls back to the first
        // partly visible page, clamped to 0. Example: three items with the second page snapped
        // gives "2/3".
        private fun showIndex() {
            val count = mediaAdapter.itemCount
            if (count <= 1) {
                mediaIndex.visibility = View.GONE
                return
            }
            val pos = layoutManager.findFirstCompletelyVisibleItemPosition().takeIf { it >= 0 }
                ?: layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
            mediaIndex.text = "${pos + 1}/$count"
            mediaIndex.visibility = View.VISIBLE
        }

        // Every view, visibility and listener is set on each bind, including both branches of each
        // choice, because a recycled holder still carries whatever the previous post left in it.
        fun bind(post: Post) {
            name.text = post.fullName.orEmpty()
            date.text = post.date.orEmpty()
            val pic = SocialRepository.mediaUrl(post.userPicture)
            // An empty URL sets the placeholder icon directly, which also replaces an avatar left
            // over from the previous post.
            if (pic.isNotEmpty()) {
                Glide.with(avatar).load(pic).placeholder(R.drawable.ic_person).circleCrop().into(avatar)
            } else {
                avatar.setImageResource(R.drawable.ic_person)
            }
            avatar.setOnClickListener { onUser(post) }
            userBox.setOnClickListener { onUser(post) }

            // While the current user id is still 0 the button stays hidden on every card, so a
            // post whose userId is also 0 never matches.
            more.visibility = if (currentUserId != 0 && post.userId == currentUserId) View.VISIBLE else View.GONE
            more.setOnClickListener { onMore(post, it) }

            val items = post.media.orEmpty()
            media.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            // After the list is replaced, the pager jumps back to the first page so a recycled
            // card does not start mid-way through other media. The counter is set here directly
            // because a jump does not wait for a scroll-idle callback.
            mediaAdapter.submit(items)
            media.scrollToPosition(0)
            showIndex()

            // The liked flag picks both the icon and its tint. The count shown is whatever the
            // Post carries, so a like only shows once a changed Post arrives in a new list.
            like.setImageResource(if (post.isLiked) R.drawable.ic_social_liked else R.drawable.ic_social_like)
            like.setColorFilter(if (post.isLiked) 0xFFE53935.toInt() else 0xFF424242.toInt())
            likeCount.text = post.likeCount.toString()
            like.setOnClickListener { onLike(post) }
            commentCount.text = post.commentCount.toString()
            comment.setOnClickListener { onComments(post) }
            // Tapping the count opens the comments just like tapping the icon.
            commentCount.setOnClickListener { onComments(post) }

            caption.text = post.caption.orEmpty()
            // A null or blank caption hides the view, so no empty gap remains under the buttons.
            caption.visibility = if (post.caption.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    /** The pages of one post's media; a video page shows its thumbnail and opens the video. */
    class MediaPagerAdapter : RecyclerView.Adapter<MediaPagerAdapter.MediaViewHolder>() {
        /**
         * There is no diffing here. Each submit replaces the whole list and rebinds every page.
         */
        private var items: List<Media> = emptyList()

        fun submit(list: List<Media>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * Images and videos use the same page layout; bind decides whether the play icon shows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_post_media_video, parent, false)
            // Each page fills the pager's width.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return MediaViewHolder(view)
        }

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) = holder.bind(items[position])

        class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val image: ImageView = view.findViewById(R.id.ivPostMedia)
            private val play: ImageView = view.findViewById(R.id.ivPostMediaPlay)

            fun bind(item: Media) {
                // The type counts as video when it contains "video" in any letter case. A null
                // type is treated as an image.
                val isVideo = item.type?.contains("video", ignoreCase = true) == true
                // A video shows its thumbnail, or its own URL when there is no thumbnail; an image
                // shows its URL.
                val shown = SocialRepository.mediaUrl(if (isVideo) item.thumbnailUrl ?: item.url else item.url)
                Glide.with(image).load(shown).placeholder(R.drawable.ic_social_grid).into(image)
                play.visibility = if (isVideo) View.VISIBLE else View.GONE
                // The listener is set for images too, so a recycled page that last held a video
                // stops opening it. Image taps return at once.
                itemView.setOnClickListener {
                    if (!isVideo) return@setOnClickListener
                    val url = SocialRepository.mediaUrl(item.url)
                    if (url.isEmpty()) return@setOnClickListener
                    try {
                        itemView.context.startActivity(
                            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                        )
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Post>() {
            // Matching by id lets a changed copy of a post rebind its card in place rather than
            // being removed and reinserted. Content equality relies on Post's equals.
            override fun areItemsTheSame(oldItem: Post, newItem: Post): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Post, newItem: Post): Boolean = oldItem == newItem
        }
    }
}
