/*
 * Opens an external link tile. The URL is built from the tile's eventData template, and the tile
 * is handled in order: first as a special URI inside the app, then in the browser when the network
 * is up, and otherwise with an internet error dialog.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.Context
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

/**
 * کلیک لینک خارجی — ابتدا tryOpenSpecialUri؛ در غیر این صورت مرورگر سیستم.
 */
class ExLinkEventClick(eventInterFace: ClickEventInterFace) : BaseClickEvents(eventInterFace) {
    init {
        // The template is filled from the tile's server id, parent id and current profile; a null
        // eventData becomes an empty template.
        val finalTemplate = MApp.appUtils().createTemplateApi(
            tile.eventData ?: "",
            tile.serverId,
            "",
            mainViewModel.baseProfile.value,
            false,
            tile.parentId
        )

        // Special URIs are checked first, so a link the app can handle never reaches the browser,
        // even when offline.
        if (tryOpenSpecialUri(context, finalTemplate)) {
            // handled by the app
        } else if (MApp.appUtils().isNetworkAvailable(context)) {
            MApp.appUtils().openUrlInChrome(context, finalTemplate)
        } else {
            // The dialog prefers the current activity and falls back to AppSchema's activity
            // context; if both are null the !! throws.
            val ctx: Context = MApp.applicationContext().currentActivity ?: AppSchema.instance.activityContext!!
            val message = context.getString(R.string.internet_error)
            showMessage(ctx, null, message, context.getString(R.string.yes), null, null)
        }
    }
}
