/*
 * Runnable that sets the app header title from AppSchema, then calls loadAppData, handing on the
 * onFailed callback.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.schema.AppSchema

class LoadAppDataRunnable internal constructor(private val onFailed: () -> Unit) : Runnable {

    override fun run() {
        MApp.appUtils().setHeaderTitle(AppSchema.getInstance().headerTitle)
        loadAppData(onFailed = onFailed)
    }
}
