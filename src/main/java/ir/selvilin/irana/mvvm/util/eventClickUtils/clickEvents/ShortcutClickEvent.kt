package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.local.KeyValueObject
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutClickEvent(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        // eventData names the target tile: a bare id, or the extraData of a KeyValueObject. "0"
        // (or no id at all) opens the home page.
        val targetId = tile.eventData.trim().toIntOrNull()
            ?: try {
                Gson().fromJson(tile.eventData, KeyValueObject::class.java)?.extraData?.toIntOrNull()
            } catch (e: Exception) {
                null
            } ?: 0
        if (targetId == 0) {
            tile.serverId = 0
            mainViewModel.pageId = "0"
            simpleClickEvent(tile)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                // Resolve the shortcut's target tile from the database off the main thread; the
                // click itself runs back on the main thread.
                val fullTiles = withContext(Dispatchers.IO) {
                    MApp.database!!.fullTilesDao[targetId]
                }
                if (fullTiles != null) {
                    tile.serverId = fullTiles.serverId
                    tile.title = fullTiles.title
                    tile.backgroundImage = fullTiles.backgroundImage
                    tile.beforeVideo = fullTiles.beforeVideo
                    tile.price = fullTiles.price
                    tile.preReqId = fullTiles.preReqId
                    tile.event = fullTiles.event
                    tile.eventData = fullTiles.eventData
                    EventClickClass.create(tile, mainViewModel)
                } else {
                    mainViewModel.pageId = tile.serverId.toString()
                    simpleClickEvent(tile)
                }
            }
        }
    }
}
