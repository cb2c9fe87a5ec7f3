/*
 * Opens a filter bottom sheet on click, passing it the tile's server id, title and raw event data,
 * and shows it under a fixed fragment tag.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.ui.fragment.filterdialog.FilterBottomSheetDialog
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class FilterEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        val bottomSheet = FilterBottomSheetDialog.newInstance(tile.serverId,tile.title, tile.eventData)
        bottomSheet.show(this.fragmentManager, "FilterBottomSheetDialog")
    }
}
