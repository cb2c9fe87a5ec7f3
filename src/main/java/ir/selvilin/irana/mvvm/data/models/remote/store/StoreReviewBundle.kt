package ir.selvilin.irana.mvvm.data.models.remote.store

/** Review summary with its items. */
data class StoreReviewBundle(
    val average: Double = 0.0,
    val count: Int = 0,
    val items: List<StoreReviewItem>? = null
)
