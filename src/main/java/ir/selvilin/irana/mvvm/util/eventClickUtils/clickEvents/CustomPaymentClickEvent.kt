/*
 * Opens the custom payment bottom sheet for the clicked tile when the event is constructed.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentBottomFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class CustomPaymentClickEvent(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        // Only the tile is passed here, not the view model.
        CustomPaymentBottomFragment.newInstance(tile)
            .show(fragmentManager, "CustomPaymentBottomFragment")
    }
}
