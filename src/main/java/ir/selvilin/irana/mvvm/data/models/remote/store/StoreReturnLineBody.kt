package ir.selvilin.irana.mvvm.data.models.remote.store

/** One return line. */
data class StoreReturnLineBody(
    val orderItemId: Int,
    val qty: Int
)
