package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.View

private class CatalogReloadRunnable(
    private val fragment: StoreCatalogFragment,
    private val root: View,
) : Runnable {
    override fun run() {
        // Reloads only while the list panel shows and the fragment is attached.
        if (fragment.panel == StoreCatalogFragment.Panel.LIST && fragment.isAdded) {
            fragment.loadCatalog(root)
        }
    }
}
