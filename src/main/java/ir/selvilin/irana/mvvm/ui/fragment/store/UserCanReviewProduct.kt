package ir.selvilin.irana.mvvm.ui.fragment.store

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderListItem

private suspend fun StoreCatalogFragment.userCanReviewProduct(
    order: StoreOrderListItem,
    productId: Int,
): Boolean {
    // A failed order fetch counts as having no items, so the result is false.
    val detail = repository.order(order.id).getOrNull()
    return (detail?.items ?: emptyList()).any { it.productId == productId }
}
