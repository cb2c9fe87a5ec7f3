/*
 * Stores the tile's event data as form builder input in the shared AppSchema instance, along with
 * the parent id and the current history index. It then sets the header and page id, appends this
 * page to the history and pushes a new HomeFragment built from the base settings.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class FormBuilderEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        AppSchema.instance.formBuilderData = tile.eventData
        AppSchema.instance.lastParentId = tile.serverId
        // This index is taken before the add below, so it points at the entry before this page's;
        // with three entries it stores 2, and the new entry lands at 3. It throws if pageHistory
        // is null.
        AppSchema.instance.pageHistoryLastIndex = MApp.Companion.dataParser.pageHistory!!.lastIndex
        setHeaderTitle(tile.title)
        mainViewModel.pageId = tile.serverId.toString()
        MApp.Companion.dataParser.pageHistory!!.add(
            createTileForHistory(
                title = tile.title, serverId = tile.serverId
            )
        )
        // The non-null assertion throws if baseSettings has no value yet, after the schema and
        // history have already been changed.
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(HomeFragment.newInstance(mainViewModel.baseSettings.value!!))
    }
}
