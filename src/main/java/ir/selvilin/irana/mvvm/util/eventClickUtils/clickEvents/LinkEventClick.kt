/*
 * Handles a link tile on construction. The tile's event data is expanded into a final address and
 * offered first to tryOpenSpecialUri; if that does not handle it, the address is opened inside the
 * app. eventData is overwritten in place, so the fragments that receive the tile see the expanded
 * form.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.view.fragment.content.VirtualClassFragment
import ir.selvilin.irana.view.fragment.content.WebRTCFragment

class LinkEventClick(eventInterFace: ClickEventInterFace) : BaseClickEvents(eventInterFace) {

    init {

        // Runs first so that both the special-URI check and the routing see the expanded text.
        tile.eventData = MApp.appUtils().createTemplateApi(
            tile.eventData,
            tile.serverId,
            "",
            mainViewModel.baseProfile.value,
            parentId = tile.parentId
        )

        val handled = tryOpenSpecialUri(context, tile.eventData)

        // When a special handler took the address, the title, page id and history are left
        // unchanged.
        if (!handled) {
            setHeaderTitle(tile.title)
            mainViewModel.pageId = tile.serverId.toString()
            MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title, tile.serverId))

            // Markers are matched case-insensitively in order, so an address containing both
            // videocall and virtualclass opens WebRTCFragment. Unmatched addresses fall through to
            // WebFragment.
            if (tile.eventData.lowercase().contains("videocall")) {
                mainViewModel.fragNavController
                    ?.pushFragmentSaveCurrent(WebRTCFragment.newInstance(tile))
            } else if (tile.eventData.lowercase().contains("virtualclass")) {
                mainViewModel.fragNavController
                    ?.pushFragmentSaveCurrent(VirtualClassFragment.newInstance(tile))
            } else if (tile.eventData.lowercase().contains("local:")) {
                tile.eventData = tile.eventData.replace("local:", "file:///android_asset/", ignoreCase = true)
                mainViewModel.fragNavController
                    ?.pushFragmentSaveCurrent(WebFragment.newInstance(tile))
            } else {
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    WebFragment.newInstance(tile)
                )
            }
        }
    }

}
