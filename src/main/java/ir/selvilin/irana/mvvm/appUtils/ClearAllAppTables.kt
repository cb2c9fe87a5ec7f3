/*
 * Empties all tables of the app database kept in MApp.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.MApp

fun clearAllAppTables() {
    val database = MApp.database!!
    database.clearAllTables()
}
