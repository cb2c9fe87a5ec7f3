/*
 * Builds one page-history log fragment from a FullTiles title and server id.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import ir.selvilin.irana.model.FullTiles

private object PageHistoryLogFormatter : (FullTiles) -> CharSequence {
    override fun invoke(it: FullTiles): CharSequence {
        return " -> Title: '" + it.title + "', ServerID: " + it.serverId
    }
}
