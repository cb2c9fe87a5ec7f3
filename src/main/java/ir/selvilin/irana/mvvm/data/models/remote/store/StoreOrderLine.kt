/*
 * One order row tying a SKU and product to a quantity and a Long unit price.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreOrderLine(
    val id: Int = 0,
    val skuId: Int = 0,
    val productId: Int = 0,
    val qty: Int = 0,
    val unitPrice: Long = 0,
)
