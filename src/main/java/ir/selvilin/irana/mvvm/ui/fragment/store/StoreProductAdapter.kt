/*
 * Lists store products as cards, each with a title, formatted price, stock badge and cover image.
 * submit replaces the whole list, and a tap hands the bound product to onClick. Cover paths go
 * through StoreMediaUrl.resolve, so both relative server paths and absolute URLs load. A blank
 * path resolves to null, which leaves the placeholder drawable showing.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductListItem
import java.text.NumberFormat
import java.util.Locale

class StoreProductAdapter(
    private val onClick: (StoreProductListItem) -> Unit
) : RecyclerView.Adapter<StoreProductAdapter.VH>() {

    private val items = mutableListOf<StoreProductListItem>()
    /**
     * One formatter is reused for every row, and it groups digits according to the fa-IR locale.
     */
    private val money = NumberFormat.getInstance(Locale("fa", "IR"))

    fun submit(list: List<StoreProductListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_store_product, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val product = items[position]
        holder.title.text = product.title.orEmpty()
        // The stored price is divided by ten before formatting, so 125000 is shown as 12,500 in
        // locale digits, followed by the fixed suffix.
        val toman = product.price / 10.0
        holder.price.text = "${money.format(toman)} تومان"
        // Each branch sets the text, background and text colour, so a recycled view never keeps
        // the other state's badge.
        if (product.inStock) {
            holder.stock.text = "موجود"
            holder.stock.setBackgroundColor(0xFFE8F5E9.toInt())
            holder.stock.setTextColor(0xFF2E7D32.toInt())
        } else {
            holder.stock.text = "ناموجود"
            holder.stock.setBackgroundColor(0xFFFFEBEE.toInt())
            holder.stock.setTextColor(0xFFC62828.toInt())
        }
        val cover = StoreMediaUrl.resolve(product.coverUrl)
        Glide.with(holder.cover)
            .load(cover)
            .placeholder(R.drawable.ic_store_image_placeholder)
            .error(R.drawable.ic_store_image_placeholder)
            .centerCrop()
            .into(holder.cover)
        // Captures the product object itself rather than its position.
        holder.itemView.setOnClickListener { onClick(product) }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivStoreCover)
        val title: TextView = view.findViewById(R.id.tvStoreTitle)
        val price: TextView = view.findViewById(R.id.tvStorePrice)
        val stock: TextView = view.findViewById(R.id.tvStoreStock)
    }
}
