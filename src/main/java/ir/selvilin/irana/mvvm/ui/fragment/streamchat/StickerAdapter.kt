/*
 * Shows sticker images in a list and reports which sticker the user tapped. For each row, the
 * relative path becomes a URL through StickerLoader.getStickerUrl, and StickerImageLoader draws
 * it. The click callback gets the relative path, not the URL. The list is only ever replaced as a
 * whole through submit.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerImageLoader
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader

class StickerAdapter(
    private var stickerRelativePaths: List<String>,
    private val onStickerClicked: (String) -> Unit
) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    /**
     * Swaps in the new list and redraws every row, with no diffing. An empty list simply shows no
     * stickers.
     */
    fun submit(paths: List<String>) {
        stickerRelativePaths = paths
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        // The path is read once per bind so that the image and the click handler below use the
        // same value.
        val relativePath = stickerRelativePaths[position]
        StickerImageLoader.load(
            holder.stickerImageView,
            StickerLoader.getStickerUrl(relativePath)
        )
        // A fresh listener is set on every bind. Without it, a recycled holder would keep
        // reporting the path of the row it showed before.
        holder.itemView.setOnClickListener { onStickerClicked(relativePath) }
    }

    override fun getItemCount(): Int = stickerRelativePaths.size

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created, so binding does not search the view tree
         * again.
         */
        val stickerImageView: ImageView = itemView.findViewById(R.id.iv_sticker_item)
    }
}
