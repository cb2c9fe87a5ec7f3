/*
 * Opens the online gallery synchronously on construction. It sets the header title and page id,
 * records a history entry with the tile's server id, and pushes an OnlineGalleryFragment whose
 * arguments carry the tile under "tileData".
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.os.Bundle

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.fragment.onlinegallery.OnlineGalleryFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

import java.io.Serializable

/**
 * هندلر اختصاصی برای گالری آنلاین
 */
class OnlineGalleryClickEvent(interFace: ClickEventInterFace)
    : BaseClickEvents(interFace) {
    init{
        setHeaderTitle(tile.title)
        mainViewModel.pageId = tile.serverId.toString()
        MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title,tile.serverId))

        // The cast throws if the tile's class is not Serializable, and nothing here catches it.
        val bundle = Bundle().apply { putSerializable("tileData", tile as Serializable) }
        val fragment = OnlineGalleryFragment()
        fragment.arguments = bundle
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment)
    }

}
