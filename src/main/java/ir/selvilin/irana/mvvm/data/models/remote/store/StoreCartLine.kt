package ir.selvilin.irana.mvvm.data.models.remote.store

/**
 * One line of the store cart.
 */
data class StoreCartLine(
    val skuId: Int = 0,
    val qty: Int = 0,
    val available: Int = 0,
    val title: String? = null,
    val skuTitle: String? = null,
    val lineTotal: Long = 0,
    val coverUrl: String? = null,
    val canChangeQty: Boolean = true,
    val requiresShipping: Boolean = false
)
