/*
 * Reacts to a tile click by showing the main activity's loading overlay, then passing the tile's
 * raw event data to the inherited painSendRequest.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class PainSendRequestEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

	init {
		val mMainActivity = mainViewModel
		MApp.appUtils().showLoading(
			mMainActivity.mainActivityBinding!!.mainLoadingView.root,
			mMainActivity.mainActivityBinding!!.mainLoadingView.animLoading
		)

		painSendRequest(tile.eventData)
	}
}
