package ir.selvilin.irana.mvvm.ui.fragment.video

import android.view.View

/**
 * Shows the "from cache" label when cached content is present.
 */
internal fun VideoFragment.showCacheLabel(cached: String?) {
    // Does nothing while detached; any exception from the view is ignored.
    if (!isAdded) return
    try {
        binding.tvLmsFromCache?.visibility = if (cached != null) View.VISIBLE else View.GONE
    } catch (_: Exception) {
    }
}
