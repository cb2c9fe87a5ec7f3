/*
 * Opens an ordinary page tile. A description of "0" sends the tile to the home page by forcing
 * serverId to 0. A before-video is played if there is one; otherwise the video sheet is hidden. On
 * home, page history and the fragment stack are cleared. Any other page is recorded in history on
 * the IO dispatcher, and then a HomeFragment built from the base settings is pushed, tagged
 * "serverId" plus the id.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.text.TextUtils
import android.view.View
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.appUtils.getTileById
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimpleClickEvent(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        if (tile.description == "0") {
            mainViewModel.pageId = "0"
            tile.serverId = 0
        } else {
            mainViewModel.pageId = tile.serverId.toString()
        }
        // A beforeVideo that contains "{" counts as no video, so the sheet is hidden.
        if (!TextUtils.isEmpty(tile.beforeVideo) && !tile.beforeVideo.contains("{")) {
            runBeforeVideo(tile)
        } else {
            mainViewModel.mainActivityBinding!!.bottomSheetVideo.visibility = View.GONE
        }
        setHeaderTitle(tile.title)
        mainViewModel.pageId = tile.serverId.toString()
        // pageId was just rebuilt from serverId, so this is "0" when the description rule above or
        // the tile itself gave id 0.
        if (mainViewModel.pageId == "0") {
            MApp.dataParser.pageHistory!!.clear()
            if (mainViewModel.fragNavController != null) mainViewModel.fragNavController!!.clearStack()
        } else GlobalScope.launch(Dispatchers.Main) {
            // Record the opened page in the history off the main thread
            withContext(Dispatchers.IO) {
                val id2 = tile.serverId
                if (MApp.dataParser.pageHistory != null) {
                    var fullTiles = getTileById(id2)
                    if (fullTiles != null && fullTiles.serverId != 0) {
                        // isDuplicate stays true only when no history entry already has this
                        // serverId. Only then is the stored tile added, with the clicked tile's
                        // title if it has one.
                        var isDuplicate = true
                        for (tiles in MApp.dataParser.pageHistory!!)
                            if (tile.serverId == tiles.serverId) {
                                isDuplicate = false
                                break
                            }
                        if (isDuplicate) {
                            if (!tile.title.isNullOrEmpty()) fullTiles.title = tile.title
                            MApp.dataParser.pageHistory!!.add(fullTiles)
                        }
                    } else {
                        // With no stored tile, or one with id 0, a minimal entry is built from the
                        // clicked tile and added with no check for an existing entry.
                        fullTiles = FullTiles()
                        fullTiles.serverId = tile.serverId
                        fullTiles.title = tile.title
                        fullTiles.event = tile.event
                        fullTiles.eventData = tile.eventData
                        MApp.dataParser.pageHistory!!.add(fullTiles)
                    }
                }
            }
            // withContext suspends this main-thread coroutine, so the push happens only after the
            // history write finishes.
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                HomeFragment.newInstance(
                    mainViewModel.baseSettings.value as Settings
                ), null, "serverId" + tile.serverId
            )
        }
    }
}
