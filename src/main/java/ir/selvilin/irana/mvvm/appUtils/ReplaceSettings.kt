/*
 * Stores the given settings through the app DAO's delete-and-insert call.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings

suspend fun replaceSettings(settings: Settings) {
    // Throws if MApp.database is still null.
    val database = MApp.database!!
    val appDao = database.appDao
    appDao.deleteAndInsertSettings(settings)
}
