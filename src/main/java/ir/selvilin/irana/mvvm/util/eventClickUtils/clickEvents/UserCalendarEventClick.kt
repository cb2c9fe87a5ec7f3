/*
 * Navigates to the user calendar on construction. It sets the page id and the header title,
 * appends a history entry, then pushes a UserCalendarFragment built from the tile's event data and
 * title.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class UserCalendarEventClick(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        mainViewModel.pageId = tile.serverId.toString()
        setHeaderTitle(tile.title)
        val history = MApp.dataParser.pageHistory
        // A null pageHistory throws here, so navigation never happens without a history entry.
        history!!.add(createTileForHistory(
            tile.title,
            tile.serverId,
        ))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            UserCalendarFragment.newInstance(
                tile.eventData,
                tile.title,
            )
        )
    }
}
