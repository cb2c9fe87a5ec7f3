package ir.selvilin.irana.mvvm.ui.fragment.store

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreMediaItem

/** Falls back to the item's sort order when the first comparator ties. */
private class GalleryThenByComparator(private val thisThenBy: Comparator<StoreMediaItem>) : Comparator<StoreMediaItem> {
    override fun compare(a: StoreMediaItem, b: StoreMediaItem): Int {
        val first = thisThenBy.compare(a, b)
        // The sort field is used only on a tie, e.g. two non-covers with sort 5 and 2 order 2
        // first.
        return if (first != 0) first else compareValues(a.sort, b.sort)
    }
}
