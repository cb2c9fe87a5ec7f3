/*
 * Binds cart products to rows through an AsyncListDiffer whose list the owning screen submits.
 * Each bind fills the texts, loads the picture with Glide and wires the count buttons. The buttons
 * call the constructor callbacks first and then reread productCount from the same Product object,
 * so the row shows whatever the callback left on it without waiting for a new list submission.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import java.text.DecimalFormat

/**
 * Rows of the legacy shopping cart: picture, name, unit price and count with + and − buttons.
 * Count changes go to the two callbacks; the row shows the new count at once, since the
 * repository changes the product in place.
 */
class ShoppingCartAdapter(
    private val onIncrease: (Product) -> Unit,
    private val onDecrease: (Product) -> Unit
) : RecyclerView.Adapter<ShoppingCartAdapter.ProductHolder>() {

    /**
     * Rows are matched by id and compared by equality, so a product whose count changed keeps its
     * row and is only rebound.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<Product>() {
        override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean = oldItem == newItem
    }

    /** The cart's products; submitted by ShoppingCartFragment from the view model's list. */
    val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Groups digits in threes, e.g. 12500 becomes 12,500; one instance serves every row.
     */
    private val formatter = DecimalFormat("#,###,###,###")

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_shopping_list, parent, false)
        return ProductHolder(view)
    }

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imvProduct = itemView.findViewById<ImageView>(R.id.imv_shopping_product)
        private val tvName = itemView.findViewById<TextView>(R.id.tv_product_title)
        private val tvPrice = itemView.findViewById<TextView>(R.id.tv_product_unit_price)
        private val tvCount = itemView.findViewById<TextView>(R.id.tv_product_count)
        private val btnIncrease = itemView.findViewById<TextView>(R.id.btn_shopping_increase)
        private val btnDecrease = itemView.findViewById<TextView>(R.id.btn_shopping_decrease)

        fun bind(product: Product) {
            tvName.text = product.productName
            // Prices are kept in rial and shown in toman.
            val price = product.productPrice.toLongOrNull() ?: 0L
            // A price that does not parse as a whole number shows as 0. Integer division drops the
            // last digit, so 125000 rial reads 12,500.
            tvPrice.text = "${formatter.format(price / 10)} تومان"
            tvCount.text = product.productCount.toString()
            // A blank picture address is turned into null, so Glide shows the error placeholder
            // instead of trying a load.
            Glide.with(imvProduct).load(product.productPic.ifBlank { null })
                .placeholder(R.drawable.ic_store_image_placeholder)
                .error(R.drawable.ic_store_image_placeholder)
                .into(imvProduct)
            // Listeners are set on every bind, replacing the previous ones, so a recycled holder
            // always acts on the product it now shows.
            btnIncrease.setOnClickListener {
                onIncrease(product)
                tvCount.text = product.productCount.toString()
            }
            btnDecrease.setOnClickListener {
                onDecrease(product)
                tvCount.text = product.productCount.toString()
            }
        }
    }
}
