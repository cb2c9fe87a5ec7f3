/*
 * Runnable that resets the header title from AppSchema, then reloads app data for one access id.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.schema.AppSchema

class ErrorReloadRunnable(private val accessId: Int) : Runnable {
    override fun run() {
        MApp.appUtils().setHeaderTitle(AppSchema.getInstance().headerTitle)
        loadAppData(null, accessId)
    }
}
