package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.View

import androidx.lifecycle.lifecycleScope

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductListItem

import kotlinx.coroutines.launch

private fun StoreCatalogFragment.loadProductDetail(item: StoreProductListItem, root: View) {
    // Runs in the fragment's lifecycle scope, so it is cancelled on destroy. A failure only shows
    // its message.
    lifecycleScope.launch {
        repository.product(item.id)
            .onSuccess { detail -> showDetail(root, detail) }
            .onFailure { toast(it.message) }
    }
}
