/*
 * Shows cart lines with a cover image, title, line total and either a quantity stepper or a
 * read-only count. The adapter never changes quantities itself. It reports the requested quantity
 * or a removal through the callbacks, and the caller is expected to submit the refreshed list.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartLine

import java.text.NumberFormat
import java.util.Locale

import kotlin.collections.listOfNotNull

class StoreCartLineAdapter(
    private val onChangeQty: (StoreCartLine, Int) -> Unit,
    private val onRemove: (StoreCartLine) -> Unit,
) : RecyclerView.Adapter<StoreCartLineAdapter.VH>() {

    private val items = ArrayList<StoreCartLine>()
    /**
     * The fa-IR locale formats totals with Persian digits and grouping.
     */
    private val money = NumberFormat.getInstance(Locale("fa", "IR"))

    fun submit(list: List<StoreCartLine>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_cart_line, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val line = items[position]
        holder.title.text = listOfNotNull(line.title, line.skuTitle).joinToString(" ")
        // The total is divided by 10 before formatting and shown with the toman label. A lineTotal
        // of 125000 shows as 12,500 in Persian digits.
        holder.total.text = money.format(line.lineTotal / 10.0) + " تومان"
        Glide.with(holder.cover)
            .load(StoreMediaUrl.resolve(line.coverUrl))
            .placeholder(R.drawable.ic_store_image_placeholder)
            .error(R.drawable.ic_store_image_placeholder)
            .fitCenter()
            .into(holder.cover)

        // The stepper appears if either flag is set. Only when both are false does the row show a
        // fixed "× qty".
        val editable = line.canChangeQty || line.requiresShipping
        if (!editable) {
            holder.qtyBox.visibility = View.GONE
            holder.readonly.visibility = View.VISIBLE
            holder.readonly.text = "× ${line.qty}"
        } else {
            holder.qtyBox.visibility = View.VISIBLE
            holder.readonly.visibility = View.GONE
            holder.qty.text = line.qty.toString()
            // Minus sends qty − 1 without any lower bound, so a quantity of 1 requests 0, and the
            // caller decides what that means.
            holder.minus.setOnClickListener { onChangeQty(line, line.qty - 1) }
            holder.plus.setOnClickListener {
                // available of 0 or below is treated as unlimited stock. With available 3 and qty
                // 3 the tap is ignored. With available 0 it always sends qty + 1.
                if (line.available in 1..line.qty) return@setOnClickListener
                onChangeQty(line, line.qty + 1)
            }
            holder.remove.setOnClickListener { onRemove(line) }
            // Uses the same rule as the click guard so the plus button is dimmed exactly when taps
            // would be ignored. With qty 2 and available 5 it stays enabled.
            val canPlus = line.available <= 0 || line.qty < line.available
            holder.plus.isEnabled = canPlus
            holder.plus.alpha = if (canPlus) 1f else 0.4f
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivCartCover)
        val title: TextView = view.findViewById(R.id.tvCartTitle)
        val total: TextView = view.findViewById(R.id.tvCartLineTotal)
        val qtyBox: LinearLayout = view.findViewById(R.id.boxCartQty)
        val qty: TextView = view.findViewById(R.id.tvCartQty)
        val minus: TextView = view.findViewById(R.id.btnCartMinus)
        val plus: TextView = view.findViewById(R.id.btnCartPlus)
        val remove: ImageView = view.findViewById(R.id.btnCartRemove)
        val readonly: TextView = view.findViewById(R.id.tvCartQtyReadonly)
    }
}
