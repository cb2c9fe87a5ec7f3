/*
 * Formats one FullTiles entry for logging, e.g. " -> Title: 'Home', ServerID: 5".
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import ir.selvilin.irana.model.FullTiles

private object OnBackPressedHistoryFormatter : (FullTiles) -> CharSequence {
    override fun invoke(it: FullTiles): CharSequence {
        return " -> Title: '" + it.title + "', ServerID: " + it.serverId
    }
}
