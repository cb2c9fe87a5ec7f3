/*
 * Lays out post thumbnails as square cells. Each cell's height is set once, at creation, from the
 * parent width divided by the column count. Each bind loads the thumbnail through
 * SocialRepository.mediaUrl and forwards taps to the callback.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository

/** Square thumbnails of posts (explore and profile grids); a tap opens the post list at that post. */
class GridPostAdapter(
    private val columns: Int,
    private val onClick: (AppOnAPI.vUserGridPost) -> Unit
) : ListAdapter<AppOnAPI.vUserGridPost, GridPostAdapter.Holder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_explore_grid, parent, false)
        // Before the parent is measured its width is 0, so the screen width is used instead; e.g.
        // 1080 pixels over 3 columns gives cells 360 pixels tall.
        val side = (parent.measuredWidth.takeIf { it > 0 } ?: parent.resources.displayMetrics.widthPixels) / columns
        view.layoutParams = view.layoutParams.apply { height = side }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(getItem(position))

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumb: ImageView = view.findViewById(R.id.ivExploreThumb)
        fun bind(item: AppOnAPI.vUserGridPost) {
            // centerCrop fills the square cell and trims whatever overflows.
            Glide.with(thumb).load(SocialRepository.mediaUrl(item.thumbnailUrl)).centerCrop().into(thumb)
            itemView.setOnClickListener { onClick(item) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<AppOnAPI.vUserGridPost>() {
            // Items are matched by postId and rebound only when the post data differ.
            override fun areItemsTheSame(oldItem: AppOnAPI.vUserGridPost, newItem: AppOnAPI.vUserGridPost) = oldItem.postId == newItem.postId
            override fun areContentsTheSame(oldItem: AppOnAPI.vUserGridPost, newItem: AppOnAPI.vUserGridPost) = oldItem == newItem
        }
    }
}
