package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import ir.selvilin.irana.R

private class ThumbSelectHandler(
    private val root: View,
    private val fragment: StoreCatalogFragment,
) : (Int) -> Unit {
    /**
     * Keeps the pager and the thumbnail strip in step: both move to the same index, and the pager
     * animates.
     */
    override fun invoke(index: Int) {
        root.findViewById<ViewPager2>(R.id.vpStoreGallery).setCurrentItem(index, true)
        fragment.galleryThumbAdapter.select(index)
    }
}
