package ir.selvilin.irana.mvvm.data.models.remote.store

/** Shipping quote row. */
data class StoreShipQuote(
    val code: String? = null,
    val title: String? = null,
    val price: Long = 0,
    val etaDays: Int? = null,
    val source: String? = null
)
