/*
 * One shared Runnable that reads AppSchema's header title at each run and sets it as the header.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.schema.AppSchema

object HeaderTitleRunnable : Runnable {
    override fun run() {
        MApp.appUtils().setHeaderTitle(AppSchema.getInstance().headerTitle)
    }
}
