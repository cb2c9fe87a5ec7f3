/*
 * Logs the user out. It wipes both app databases on the IO dispatcher, then on the main thread
 * clears preferences, resets pageId and replaces MainActivity with WelcomeActivity.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class LogoutLaunchAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch(Dispatchers.Main) {
            // withContext suspends until both wipes finish, so navigation never runs before the
            // data is cleared.
            withContext(Dispatchers.IO) {
                MApp.database!!.clearAllTables()
                MApp.pgDatabase!!.clearAllTables()
            }

            MSharePk.clearAll(activity)
            activity.mainViewModel.pageId = "0"
            activity.finish()
            activity.startActivity(Intent(activity, WelcomeActivity::class.java))
        }
    }
}
