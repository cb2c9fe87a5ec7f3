package ir.selvilin.irana.mvvm.data.models.remote.store

/** Full return request. */
data class StoreReturnRequestBody(
    val orderId: Int,
    val reason: String? = null,
    val items: List<StoreReturnLineBody>
)
