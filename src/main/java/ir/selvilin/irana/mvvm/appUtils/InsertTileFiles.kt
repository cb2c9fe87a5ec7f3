/*
 * Suspending wrapper that just delegates to insertTileFilesToDB with no extra logic.
 */
package ir.selvilin.irana.mvvm.appUtils

internal suspend fun insertTileFiles() {
    insertTileFilesToDB()
}
