package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutClickEvent(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        // eventData "0" resets serverId and pageId to 0. The database lookup below still runs
        // afterwards.
        if (tile.eventData == "0") {
            tile.serverId = 0
            mainViewModel.pageId = "0"
            simpleClickEvent(tile)
        }
        // toInt throws NumberFormatException unless eventData is a decimal integer, e.g. "12".
        if (tile.eventData.toInt() == 0) {
            tile.serverId = 0
            mainViewModel.pageId = "0"
            simpleClickEvent(tile)
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Resolve the shortcut's target tile from the database off the main thread
            withContext(Dispatchers.IO) {
                // eventData is a stored tile id. On a hit, that tile's fields replace the
                // shortcut's and its event is dispatched. This block runs on the IO dispatcher,
                // not Main.
                val fullTiles = MApp.database!!.fullTilesDao[tile.eventData.toInt()]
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
