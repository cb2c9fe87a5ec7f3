package ir.selvilin.irana.mvvm.data.models.remote.store

/** آیتم لیست سفارش */
data class StoreOrderListItem(
    val id: Int = 0,
    val status: Int = 0,
    val shippingMethod: String? = null,
    val shippingPrice: Long = 0L,
    val trackingCode: String? = null,
)
