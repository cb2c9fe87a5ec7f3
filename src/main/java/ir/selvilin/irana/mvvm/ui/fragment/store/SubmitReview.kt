package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.View

import androidx.lifecycle.lifecycleScope

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductDetail

import kotlinx.coroutines.launch

private fun StoreCatalogFragment.submitReview(
    product: StoreProductDetail,
    rating: Int,
    body: String,
    root: View,
) {
    lifecycleScope.launch {
        // On success the toast comes first, then the product is refetched and redrawn. A failed
        // refetch shows nothing.
        repository.createReview(product.id, rating, body)
            .onSuccess { toast(it) }
            .onSuccess { repository.product(product.id).onSuccess { d -> showDetail(root, d) } }
            .onFailure { toast(it.message) }
    }
}
