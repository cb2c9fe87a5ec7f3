/*
 * Draws the strip of sticker pack buttons and highlights the one at index selected. Each row shows
 * the pack icon when iconRelative is non-blank. Otherwise it shows the first character of the pack
 * title. A tap only reports the row position to onPackClick. The owner must then call select to
 * move the highlight, because the adapter never changes selected by itself.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerImageLoader
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerPack

internal class StickerPackAdapter(
    private val packs: List<StickerPack>,
    private var selected: Int,
    private val onPackClick: (Int) -> Unit
) : RecyclerView.Adapter<StickerPackAdapter.VH>() {

    /**
     * Rebinds only the old and new highlighted rows instead of the whole strip. If the same index
     * is selected again, that row is simply notified twice.
     */
    fun select(index: Int) {
        val old = selected
        selected = index
        notifyItemChanged(old)
        notifyItemChanged(selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_pack, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val pack = packs[position]
        // Both the selected state and the alpha are set on every bind, so a recycled view never
        // keeps the previous row's highlight.
        holder.itemView.isSelected = position == selected
        // Unselected packs are dimmed to 75% opacity, while the selected pack stays fully opaque.
        holder.itemView.alpha = if (position == selected) 1f else 0.75f

        val iconRelative = pack.iconRelative
        // Only one of icon and fallback is visible at a time. Both visibilities are set in each
        // branch because holders are reused.
        if (!iconRelative.isNullOrBlank()) {
            holder.fallback.visibility = View.GONE
            holder.icon.visibility = View.VISIBLE
            StickerImageLoader.load(holder.icon, StickerLoader.getStickerUrl(iconRelative))
        } else {
            holder.icon.visibility = View.GONE
            holder.fallback.visibility = View.VISIBLE
            // take(1) gives an empty string for an empty title, so the fallback then shows nothing
            // rather than failing.
            holder.fallback.text = pack.title.take(1)
        }

        // The position is captured at bind time. The packs list never changes inside this adapter,
        // so the captured position keeps pointing at the same pack.
        holder.itemView.setOnClickListener { onPackClick(position) }
    }

    override fun getItemCount(): Int = packs.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_sticker_pack_icon)
        val fallback: TextView = itemView.findViewById(R.id.tv_sticker_pack_fallback)
    }
}
