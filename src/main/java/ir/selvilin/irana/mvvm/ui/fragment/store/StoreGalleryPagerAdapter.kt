/*
 * Shows a store gallery as one full-size page per image, loading each URL with Glide into a fitted
 * ImageView. submit replaces the whole list and redraws every page, so callers pass the complete
 * set each time.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R

class StoreGalleryPagerAdapter : RecyclerView.Adapter<StoreGalleryPagerAdapter.VH>() {

    /**
     * Nullable so that an empty gallery can be held as a single null entry.
     */
    private val urls = mutableListOf<String?>()

    fun submit(list: List<String>) {
        urls.clear()
        // An empty gallery still shows one page with the placeholder image
        if (list.isEmpty()) urls.add(null) else urls.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_store_gallery_page, parent, false)
        return VH(v)
    }

    /**
     * At least one after any submit, because an empty input adds a null entry.
     */
    override fun getItemCount(): Int = urls.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val url = urls[position]
        Glide.with(holder.image)
            .load(url)
            .placeholder(R.drawable.ic_store_image_placeholder)
            .error(R.drawable.ic_store_image_placeholder)
            .fitCenter()
            .into(holder.image)
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivGalleryPage)
    }
}
