package ir.selvilin.irana.mvvm.data.models.remote.store

/** One SKU row. */
data class StoreSkuItem(
    val id: Int = 0,
    val title: String? = null,
    val code: String? = null,
    val price: Long = 0,
    val available: Int = 0,
    val inStock: Boolean = true
)
