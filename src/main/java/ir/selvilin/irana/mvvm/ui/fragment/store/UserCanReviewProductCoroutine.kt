package ir.selvilin.irana.mvvm.ui.fragment.store

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun userCanReviewProductCoroutine(
    scope: CoroutineScope,
    delivered: List<StoreOrderListItem>,
    fragment: StoreCatalogFragment,
    productId: Int
): Boolean {
    // Fetches every delivered order's detail concurrently and waits for all; an empty list gives
    // false.
    val results = delivered.map { order ->
        scope.async {
            // A null order id or a failed fetch is caught here and counts as false.
            fragment.runCatching {
                repository.orderDetail(order.id!!)
            }.getOrNull()?.getOrNull()?.items?.any { line ->
                line.productId == productId
            } == true
        }
    }.awaitAll()

    return results.any { result -> result }
}
