/*
 * Opens a list of group events decoded from the tile's event data, which must be a JSON array of
 * GroupEventData.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.GroupEventData
import ir.selvilin.irana.mvvm.ui.fragment.GroupEventsFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class GroupEventsClickEvent(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        // Empty or missing event data makes Gson return null, which is treated as an empty list.
        val listOfGroups = Gson().fromJson(tile.eventData, Array<GroupEventData>::class.java)?.toList().orEmpty()
        // A null title is recorded as an empty string, with -1 as the server id.
        MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title ?: "", -1))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(GroupEventsFragment(listOfGroups))
    }
}
