/*
 * Product list payload pairing a total count with a nullable list of items.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreProductListData(
    val total: Int = 0,
    val items: List<StoreProductListItem>? = null,
)
