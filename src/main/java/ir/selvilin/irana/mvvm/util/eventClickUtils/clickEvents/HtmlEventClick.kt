/*
 * Opens the HTML content page for the clicked tile when the network is available, keyed by the
 * tile's server id as a string. Otherwise it only shows an internet-error dialog and leaves
 * navigation, header and history unchanged.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.view.fragment.content.HtmlFragment

class HtmlEventClick(eventInterFace: ClickEventInterFace) : BaseClickEvents(eventInterFace) {
    init {
        if (MApp.appUtils().isNetworkAvailable(context)) {
            setHeaderTitle(tile.title)
            mainViewModel.pageId = tile.serverId.toString()
            MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title, tile.serverId))
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(HtmlFragment.newInstance(tile.serverId.toString()))
        } else {
            // The dialog needs a non-null activity context from AppSchema, shows a single confirm
            // label and passes null for the remaining arguments.
            showMessage(
                AppSchema.instance.activityContext!!,
                null,
                context.getString(R.string.internet_error),
                context.getString(R.string.yes),
                null, null
            )
        }
    }
}
