/*
 * Displays the receipt's products from an AsyncListDiffer list submitted by the receipt screen.
 * Rows carry no listeners, and the price uses the same three-digit grouping and rial-to-toman
 * division as the cart.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import java.text.DecimalFormat

/**
 * Read-only rows of the receipt: product name, count and unit price.
 */
class ReceiptCartAdapter : RecyclerView.Adapter<ReceiptCartAdapter.ReceiptHolder>() {

    /**
     * Rows are matched by id and compared by equality, so a changed count rebinds the existing
     * row.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<Product>() {
        override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean = oldItem == newItem
    }

    /** The invoiced products; submitted by ReceiptCartFragment. */
    val differ = AsyncListDiffer(this, diffCallback)

    /**
     * One formatter per adapter, reused by every holder.
     */
    private val formatter = DecimalFormat("#,###,###,###")

    /**
     * The size comes from the differ's current list, which is empty until the first submission.
     */
    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_receipt_cart_list, parent, false)
        return ReceiptHolder(view)
    }

    override fun onBindViewHolder(holder: ReceiptHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    /**
     * The text views are found once when the holder is made; bind only writes them.
     */
    inner class ReceiptHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_receipt_product_name)
        private val tvCount = itemView.findViewById<TextView>(R.id.tv_receipt_product_count)
        private val tvUnitPrice = itemView.findViewById<TextView>(R.id.tv_receipt_unit_price)

        fun bind(product: Product) {
            tvName.text = product.productName
            // The count reads as a multiplication sign and a number, e.g. × 2.
            tvCount.text = "× ${product.productCount}"
            // Prices are kept in rial and shown in toman.
            tvUnitPrice.text = "${formatter.format((product.productPrice.toLongOrNull() ?: 0L) / 10)} تومان"
        }
    }
}
