package ir.selvilin.irana.mvvm.data.models.remote.store

/** Body for saving a review. */
data class StoreReviewSaveBody(
    val productId: Int,
    val rating: Int,
    val body: String? = null,
    val skuId: Int? = null,
    val orderId: Int = 0
)
