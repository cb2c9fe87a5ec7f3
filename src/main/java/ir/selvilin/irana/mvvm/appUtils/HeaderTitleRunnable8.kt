/*
 * When run, sets MApp's app-utilities header title from the current AppSchema instance's
 * headerTitle.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.schema.AppSchema

class HeaderTitleRunnable8:Runnable {

    override fun run() {
        MApp.appUtils().setHeaderTitle(AppSchema.getInstance().headerTitle)
    }

}
