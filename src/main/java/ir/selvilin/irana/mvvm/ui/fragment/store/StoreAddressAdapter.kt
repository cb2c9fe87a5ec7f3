/*
 * Lists store addresses as one text row each, with the row whose id equals the selected id marked
 * by a filled dot and bold text. submit replaces both the list and the selection and redraws every
 * row. A tap only passes the address to onSelect, so the mark moves only when the caller submits
 * again.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreAddressDto

class StoreAddressAdapter(
    private val onSelect: (StoreAddressDto) -> Unit,
) : RecyclerView.Adapter<StoreAddressAdapter.VH>() {

    private val items = ArrayList<StoreAddressDto>()
    /**
     * Starts at 0, so before the first submit no row is marked unless an address has id 0.
     */
    private var selectedId: Int = 0

    fun submit(list: List<StoreAddressDto>, selected: Int) {
        items.clear()
        items.addAll(list)
        selectedId = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_address, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val prefix = if (item.id == selectedId) "● " else "○ "
        // A blank or null title falls back to city and address, with nulls dropped. Title blank,
        // city "A", address "B", phone "123" renders as "○ A — B  123".
        val title = item.title?.takeIf { it.isNotBlank() }
            ?: listOfNotNull(item.city, item.address).joinToString(" — ")
        holder.label.text = prefix + title + (item.phone?.let { "  $it" } ?: "")
        holder.label.setTypeface(null, if (item.id == selectedId) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setOnClickListener { onSelect(item) }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.tvAddressLabel)
    }
}
