/*
 * Opens a live stream tile. It sets the header and page id, appends a history entry built from the
 * tile's title and id, and pushes LiveStreamFragment with the tile and its eventData.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.view.fragment.content.LiveStreamFragment

class StreamEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        setHeaderTitle(tile.title)
        mainViewModel.pageId = tile.serverId.toString()
        val fullTiles = createTileForHistory(tile.title, tile.serverId)
        MApp.dataParser.pageHistory!!.add(fullTiles)
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(LiveStreamFragment.newInstance(tile, tile.eventData))
    }
}
