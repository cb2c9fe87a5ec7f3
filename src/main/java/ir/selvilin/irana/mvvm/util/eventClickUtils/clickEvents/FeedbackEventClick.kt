/*
 * Opens the feedback screen for a tile. It sets the header title, makes the tile's server id the
 * current page id, appends the tile to page history and then pushes FeedbackFragment through
 * pushFragmentSaveCurrent, in that order.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.v2.ui.feedback.FeedbackFragment

class FeedbackEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        setHeaderTitle(tile.title)
        mainViewModel.pageId = tile.serverId.toString()
        // Unlike ExFileEventClick, there is no catch here, so a null pageHistory makes the !!
        // throw out of the constructor.
        MApp.dataParser.pageHistory!!.add(
            createTileForHistory(
                tile.title,
                tile.serverId
            )
        )
        // If fragNavController is null, no screen opens, but the header, page id and history have
        // already been changed.
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            FeedbackFragment.newInstance(
                tile, ""
            )
        )
    }
}
