/*
 * Loads one tile by id from the app database into a shared Ref, so a caller holding that Ref sees
 * the result after load().
 */
package ir.selvilin.irana.mvvm.ui.fragment.musicplayer

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.FullTiles
import kotlin.jvm.internal.Ref

class TileLookup(private val fullTile: Ref.ObjectRef<FullTiles?>, private val tileId: Int) {
    fun load() {
        // A failed lookup clears the tile
        fullTile.element = try {
            // A null database or DAO also yields null.
            MApp.database?.fullTilesDao?.get(tileId)
        } catch (_: Exception) {
            null
        }
    }
}
