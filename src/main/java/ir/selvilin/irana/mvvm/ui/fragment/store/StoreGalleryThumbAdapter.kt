/*
 * Shows a row of gallery thumbnails, dims all but the selected one, and reports taps through
 * onSelect with the tapped position. submit replaces the list and resets the selection, while
 * select moves the highlight without redrawing the other rows.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R

class StoreGalleryThumbAdapter(
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<StoreGalleryThumbAdapter.VH>() {

    private val urls = mutableListOf<String>()
    private var selected = 0

    fun submit(list: List<String>, selectedIndex: Int = 0) {
        urls.clear()
        urls.addAll(list)
        // Clamps the index into the list range: with three URLs an index of 5 becomes 2, and an
        // empty list gives 0.
        selected = selectedIndex.coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        notifyDataSetChanged()
    }

    fun select(index: Int) {
        val previous = selected
        selected = index
        // Rebinding both the old and the new position makes the old one dim and the new one
        // brighten.
        notifyItemChanged(previous)
        notifyItemChanged(selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_store_gallery_thumb, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = urls.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        Glide.with(holder.image)
            .load(urls[position])
            .placeholder(R.drawable.ic_store_image_placeholder)
            .error(R.drawable.ic_store_image_placeholder)
            .fitCenter()
            .into(holder.image)
        holder.itemView.alpha = if (position == selected) 1f else 0.55f
        // The lambda uses the position captured when this row was bound.
        holder.itemView.setOnClickListener { onSelect(position) }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivGalleryThumb)
    }
}
