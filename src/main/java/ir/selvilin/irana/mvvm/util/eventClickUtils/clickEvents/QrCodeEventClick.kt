/*
 * Opens QrCodeFragment for a tile. It first sets the header title and page id from the tile and,
 * once the camera permission is granted, appends a history entry to pageHistory and pushes the
 * fragment, keyed by the tile's server id as text.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import androidx.fragment.app.FragmentActivity
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.permission.checkCameraPermission
import ir.selvilin.irana.view.fragment.content.QrCodeFragment

class QrCodeEventClick(clickEventInterFace: ClickEventInterFace) :
	BaseClickEvents(clickEventInterFace) {

	init {
		setHeaderTitle(tile.title)
		mainViewModel.pageId = tile.serverId.toString()

		(context as FragmentActivity).checkCameraPermission({
			MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title,tile.serverId))
			mainViewModel.fragNavController?.pushFragmentSaveCurrent(QrCodeFragment.newInstance(tile.serverId.toString()))
		})
	}
}
