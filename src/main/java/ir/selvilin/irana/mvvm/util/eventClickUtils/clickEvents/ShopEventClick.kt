/*
 * Opens the store catalog for a tapped tile. It sets the header and page id from the tile and
 * appends a history entry built from the tile's title and id. It then pushes StoreCatalogFragment
 * for the category read from eventData.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.data.models.local.shop.ShopEventData
import ir.selvilin.irana.mvvm.ui.fragment.store.StoreCatalogFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class ShopEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        setHeaderTitle(tile.title)
        mainViewModel.pageId = tile.serverId.toString()
        val eventData = tile.eventData
        val shopEventData = mainViewModel.validateJson(
            eventData,
            ShopEventData::class.java
        )
        val fullTiles = createTileForHistory(tile.title, tile.serverId)
        MApp.dataParser.pageHistory!!.add(fullTiles)
        // Category 0 is passed when eventData does not parse or has no categoryId.
        var data = 0
        if (shopEventData != null) {
            data = shopEventData.categoryId ?: 0
        }
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            StoreCatalogFragment.newInstance(
                tile.title,
                data
            )
        )
    }
}
