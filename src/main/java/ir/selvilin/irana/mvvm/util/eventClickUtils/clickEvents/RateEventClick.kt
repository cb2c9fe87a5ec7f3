/*
 * Shows RateBottomFragment as a dialog, passing it the whole tile and the tileId parsed from the
 * tile's event data.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.os.Bundle
import com.google.gson.Gson
import ir.selvilin.irana.mvvm.data.models.local.rate.RateEventData
import ir.selvilin.irana.mvvm.ui.fragment.rate.RateBottomFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import java.io.Serializable

class RateEventClick(clickEventInterFace: ClickEventInterFace) :
	BaseClickEvents(clickEventInterFace) {

	init {
		val data = Gson().fromJson(tile.eventData, RateEventData::class.java)

		val args = Bundle().apply {
			// This cast throws ClassCastException unless the tile's type implements Serializable.
			putSerializable("tileData", tile as Serializable)
			putString("rateId", data?.tileId)
		}

		val rateBottom = RateBottomFragment().apply { arguments = args }
		// The dialog is shown through the navigator's dialog fragment manager under a fixed tag.
		rateBottom.show(
			mainViewModel.fragNavController!!.fragmentManagerForDialog,
			"rateBottomDialogFragment"
		)
	}
}
