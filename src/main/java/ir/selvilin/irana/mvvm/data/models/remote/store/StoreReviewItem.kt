package ir.selvilin.irana.mvvm.data.models.remote.store

/** One review. */
data class StoreReviewItem(
    val id: Int = 0,
    val rating: Int = 0,
    val body: String? = null
)
