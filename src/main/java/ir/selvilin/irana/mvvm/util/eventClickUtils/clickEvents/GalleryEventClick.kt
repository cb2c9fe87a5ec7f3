/*
 * Opens an online gallery for the clicked tile as soon as the handler is constructed. A
 * GlobalScope coroutine started on the main thread loads the tile's children and runs
 * getTransaction, each on the IO dispatcher. Only then does it update the header, page id, page
 * history and fragment stack, in that order.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.appUtils.getTilesByParentId
import ir.selvilin.irana.mvvm.appUtils.getTransaction
import ir.selvilin.irana.mvvm.ui.fragment.onlinegallery.GalleryFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        GlobalScope.launch(Dispatchers.Main) {
            val galleryItems = withContext(Dispatchers.IO) {
                getTilesByParentId(tile.serverId)
            }

            // Runs after the children have loaded and before any navigation. Its return value is
            // discarded.
            withContext(Dispatchers.IO) {
                getTransaction()
            }

            setHeaderTitle(tile.title)
            mainViewModel.pageId = tile.serverId.toString()
            // Throws if pageHistory is null, and by then the header and page id have already
            // changed.
            MApp.dataParser.pageHistory!!.add(
                createTileForHistory(
                    tile.title,
                    tile.serverId
                )
            )
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                GalleryFragment.newInstance(
                    galleryItems
                )
            )
        }
    }
}
