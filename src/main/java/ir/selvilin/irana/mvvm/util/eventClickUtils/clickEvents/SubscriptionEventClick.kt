/*
 * Opens the subscription page for a tapped tile. The page id and header come from the tile, and a
 * history entry built from its title and id is appended. SubscriptionFragment is then pushed with
 * the title and server id.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class SubscriptionEventClick(clickEventInterFace: ClickEventInterFace) :
    BaseClickEvents(clickEventInterFace) {
    init {
        mainViewModel.pageId = tile.serverId.toString()
        setHeaderTitle(tile.title)
        val fullTiles = createTileForHistory(tile.title, tile.serverId)
        MApp.dataParser.pageHistory!!.add(fullTiles)
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            SubscriptionFragment.newInstance(
                tile.title,
                tile.serverId
            )
        )
    }
}
