/*
 * Base repository that holds a painandgainDatabase for subclasses, besides the shared app
 * database.
 */
package ir.selvilin.irana.mvvm.data.repository

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.painandgain.painandgainDatabase

open class painandgainBaseRepository (painDb: painandgainDatabase) : BaseRepository(MApp.database!!){
    var painDb:painandgainDatabase = painDb
}
