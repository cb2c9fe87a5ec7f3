/*
 * Opens the tile purchase bottom sheet with the tile and view model.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class BuyClickEvent(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    /**
     * Runs in the initializer, so constructing this object is itself the click action.
     */
    init {
        BuyTileBottomFragment.newInstance(tile, mainViewModel)
            .show(fragmentManager, "BuyTileBottomFragment")
    }
}
