/*
 * Fills the tile's event data as a template with the current profile and opens the dialer with the
 * result, on construction.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class DialEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        val dialEvent = MApp.appUtils()
            .createTemplateApi(tile.eventData ?: "", tile.serverId, "", mainViewModel.baseProfile.value, parentId = tile.parentId)
        MApp.appUtils().openDialer(context, dialEvent)
    }
}
