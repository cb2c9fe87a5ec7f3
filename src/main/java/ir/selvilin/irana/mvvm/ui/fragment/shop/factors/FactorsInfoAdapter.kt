/*
 * Shows invoice lines from an AsyncListDiffer list that the invoice screen submits. Each bind
 * writes four texts and attaches no listeners.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R

/**
 * Lines of one invoice: title, count, unit price and the line total.
 */
class FactorsInfoAdapter : RecyclerView.Adapter<FactorsInfoAdapter.InvoiceItemHolder>() {

    /**
     * Identity and content both use equality, so an edited line is treated as one removed and a
     * new one inserted, not rebound in place.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<InvoiceItem>() {
        override fun areItemsTheSame(oldItem: InvoiceItem, newItem: InvoiceItem): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: InvoiceItem, newItem: InvoiceItem): Boolean = oldItem == newItem
    }

    /** The invoice lines; submitted by FactorInfoFragment. */
    val differ = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_factor_info_item, parent, false)
        return InvoiceItemHolder(view)
    }

    override fun onBindViewHolder(holder: InvoiceItemHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    /**
     * Looks up the four text views once per holder; bind only sets their text.
     */
    inner class InvoiceItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tv_product_title)
        private val tvCount = itemView.findViewById<TextView>(R.id.tv_product_count)
        private val tvUnitPrice = itemView.findViewById<TextView>(R.id.tv_product_unit_price)
        private val tvTotal = itemView.findViewById<TextView>(R.id.tv_product_unit_price_total)

        fun bind(item: InvoiceItem) {
            tvTitle.text = item.title
            // The count is prefixed with a multiplication sign, e.g. 3 reads × 3.
            tvCount.text = "× ${item.count}"
            // The unit price is shown as the model's text, unformatted, while the total gets the
            // toman suffix.
            tvUnitPrice.text = item.price
            tvTotal.text = "${item.totalPrice} تومان"
        }
    }
}
