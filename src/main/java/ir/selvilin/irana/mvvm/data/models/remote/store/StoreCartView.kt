package ir.selvilin.irana.mvvm.data.models.remote.store

/** GET cart */
data class StoreCartView(
    val cartId: Int = 0,
    val addressId: Int? = null,
    val couponCode: String? = null,
    val items: List<StoreCartLine>? = null,
    val subtotal: Long = 0L,
    val discount: Long = 0L,
    val shipping: Long = 0L,
    val payable: Long = 0L,
    val discountMsg: String? = null,
    val quoteOk: Boolean = true,
    val needsShipping: Boolean = false,
    val shippingQuotes: List<StoreShipQuote>? = null
)
