/*
 * Holds one invoice line as Gson reads it, with a line total worked out on each read.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import com.google.gson.annotations.SerializedName

data class InvoiceItem(
    @SerializedName("title")
    val title: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("count")
    val count: Int,
    @SerializedName("type")
    val type: String
) {
    /**
     * A price that isn't an integer counts as 0, so price "abc" with count 3 gives "0".
     */
    val totalPrice: String
        get() = ((price.toIntOrNull() ?: 0) * count).toString()
}
