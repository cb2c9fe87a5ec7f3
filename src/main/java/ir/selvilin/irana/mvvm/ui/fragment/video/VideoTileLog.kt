/*
 * Returns the tile details for this fragment's data.serverId from getTileDetails, or null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.video

import ir.selvilin.irana.model.TileDetails
import ir.selvilin.irana.mvvm.appUtils.getTileDetails

internal fun VideoFragment.fetchTileLog(): TileDetails? {
    return getTileDetails(data.serverId)
}
