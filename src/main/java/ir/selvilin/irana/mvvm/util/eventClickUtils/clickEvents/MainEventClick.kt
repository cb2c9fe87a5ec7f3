/*
 * Reads the clicked tile's eventData as a JSON object. When it has an "address" field, builds a
 * template from that address, the tile's ids and the current profile, and passes it to
 * openMailSendTo. Otherwise the click does nothing.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class MainEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        val properties = Gson().fromJson(tile.eventData, JsonObject::class.java)
        if (properties != null && properties.has("address")) {
            val selectTile = MApp.appUtils().createTemplateApi(
                properties["address"].asString,
                tile.serverId,
                "",
                mainViewModel.baseProfile.value,
                parentId = tile.parentId
            )
            MApp.appUtils().openMailSendTo(context, selectTile)
        }
    }
}
