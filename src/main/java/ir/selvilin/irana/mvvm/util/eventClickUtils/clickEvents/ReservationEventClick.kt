/*
 * Opens ReservationFragment for a tile. It sets the page id and header title from the tile and
 * appends a history entry to pageHistory. It then pushes the fragment with the tile's raw event
 * data through pushFragmentSaveCurrent.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.view.fragment.content.ReservationFragment

class ReservationEventClick(clickEventInterFace: ClickEventInterFace) :
	BaseClickEvents(clickEventInterFace) {

	init {
		mainViewModel.pageId = tile.serverId.toString()
		setHeaderTitle(tile.title)
		mainViewModel.pageId = tile.serverId.toString()
		MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title, tile.serverId))

		mainViewModel.fragNavController?.pushFragmentSaveCurrent(ReservationFragment.newInstance(tile.eventData))
	}
}
