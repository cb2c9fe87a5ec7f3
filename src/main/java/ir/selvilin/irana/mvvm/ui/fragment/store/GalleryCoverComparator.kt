package ir.selvilin.irana.mvvm.ui.fragment.store

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreMediaItem

/** Orders cover images before the other gallery items. */
private class GalleryCoverComparator : Comparator<StoreMediaItem> {
    override fun compare(a: StoreMediaItem, b: StoreMediaItem): Int {
        // Covers map to 0 and others to 1, so covers sort first and two covers tie.
        val ca = if (a.isCover) 0 else 1
        val cb = if (b.isCover) 0 else 1
        return compareValues(ca, cb)
    }
}
