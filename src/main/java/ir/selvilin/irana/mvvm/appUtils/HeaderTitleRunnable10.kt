/*
 * When run, copies the header title held by the shared AppSchema instance into MApp's app
 * utilities.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.schema.AppSchema

class HeaderTitleRunnable10:Runnable {

    override fun run() {
        MApp.appUtils().setHeaderTitle(AppSchema.getInstance().headerTitle)
    }

}
