/*
 * Product detail with nested SKUs, media and a review bundle, each nullable, so callers must check
 * for null before use.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreProductDetail(
    val id: Int = 0,
    val title: String? = null,
    val description: String? = null,
    val coverUrl: String? = null,
    val skus: List<StoreSkuItem>? = null,
    val media: List<StoreMediaItem>? = null,
    val reviews: StoreReviewBundle? = null,
)
