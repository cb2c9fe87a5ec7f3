/*
 * Sends the request described by the tile's JSON event data, asking the user first when toConfirm
 * is set.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.Gson
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.local.eventdata.RequestEventData
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class RequestEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

	init {
		try {
			val data: RequestEventData = Gson().fromJson(tile.eventData, RequestEventData::class.java)

			// A null or empty confirmMsg falls back to the default string. Only the confirm button
			// sends; cancel does nothing.
			if (data.toConfirm) {
				val mContext = context
				//show confirm message
				showMessage(
					mContext,
					"",
					data.confirmMsg?.takeIf { it.isNotEmpty() }
						?: mContext.getString(R.string.request_confirm_message),
					mContext.getString(R.string.confirm),
					mContext.getString(R.string.cancel_btn),
					{ mainViewModel.sendRequest(data) },
					{})
			} else {
				mainViewModel.sendRequest(data)
			}
		} catch (e: Exception) {
			// Parse and send errors are only printed, so a bad tile gives no visible response.
			e.printStackTrace()
		}
	}
}
