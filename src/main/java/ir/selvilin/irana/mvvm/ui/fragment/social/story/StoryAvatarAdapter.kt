/*
 * Fills a RecyclerView row in which position 0 is always the add cell and position p shows items[p
 * - 1]. submit replaces the whole list and redraws every cell without diffing. Taps go back
 * through the two callbacks given at construction.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.story

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository

/**
 * The stories row of the feed: first an "add story" cell, then one ring per user with stories.
 */
class StoryAvatarAdapter(
    private val onAddStory: () -> Unit,
    private val onOpen: (StoryAvatar) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the users only; the add cell is not part of this list.
     */
    private var items: List<StoryAvatar> = emptyList()

    fun submit(list: List<StoryAvatar>) {
        items = list
        // A full redraw, because no diff is computed between the old and new lists.
        notifyDataSetChanged()
    }

    /**
     * The extra 1 is the add cell, so an empty list still shows one cell.
     */
    override fun getItemCount(): Int = items.size + 1

    /**
     * Position 0 alone gets the add type, and every other position is a user.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_ADD else TYPE_USER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_ADD) {
            // This holder has no data to bind; its click listener is set in onBindViewHolder.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_story_add, parent, false)) {}
        } else {
            UserHolder(inflater.inflate(R.layout.item_story_avatar, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserHolder) {
            // Shifts by one to skip the add cell: position 3 shows items[2].
            holder.bind(items[position - 1])
        } else {
            holder.itemView.setOnClickListener { onAddStory() }
        }
    }

    inner class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ring: View = view.findViewById(R.id.flStoryRing)
        private val avatar: ImageView = view.findViewById(R.id.ivStoryAvatar)
        private val name: TextView = view.findViewById(R.id.tvStoryName)

        fun bind(item: StoryAvatar) {
            name.text = item.username.orEmpty()
            // Users with unseen stories get the highlighted ring; the others get the seen ring.
            ring.setBackgroundResource(if (item.hasUnseen) R.drawable.bg_story_ring else R.drawable.bg_story_ring_seen)
            val url = SocialRepository.mediaUrl(item.avatarUrl)
            // An empty result from mediaUrl skips Glide and shows the placeholder icon directly.
            if (url.isNotEmpty()) Glide.with(avatar).load(url).placeholder(R.drawable.ic_person).circleCrop().into(avatar)
            else avatar.setImageResource(R.drawable.ic_person)
            // The listener is rebound on each bind, so a recycled holder opens the user it now
            // shows.
            itemView.setOnClickListener { onOpen(item) }
        }
    }

    companion object {
        private const val TYPE_ADD = 0
        private const val TYPE_USER = 1
    }
}
