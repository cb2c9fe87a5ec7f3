package ir.selvilin.irana.mvvm.data.models.remote.store

/** Product shape for lists. */
data class StoreProductListItem(
    val id: Int = 0,
    val title: String? = null,
    val price: Long = 0,
    val coverUrl: String? = null,
    val available: Int = 0,
    val inStock: Boolean = true,
    val rating: Double = 0.0,
    val reviewCount: Int = 0
)
