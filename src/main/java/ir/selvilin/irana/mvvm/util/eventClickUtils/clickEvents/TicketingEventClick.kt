/*
 * Navigates to the ticketing inbox on construction. It records the tile's server id as the current
 * page, sets the header, appends a history entry, then pushes a TicketingInboxFragment built from
 * the tile's title, id and event data.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class TicketingEventClick(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        mainViewModel.pageId = tile.serverId.toString()
        setHeaderTitle(tile.title)
        val history = MApp.dataParser.pageHistory
        // The !! makes a null pageHistory throw here, before any fragment is pushed.
        history!!.add(createTileForHistory(
            tile.title,
            tile.serverId,
        ))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            TicketingInboxFragment.newInstance(
                tile.title ,
                tile.serverId,
                tile.eventData
            )
        )
    }
}
