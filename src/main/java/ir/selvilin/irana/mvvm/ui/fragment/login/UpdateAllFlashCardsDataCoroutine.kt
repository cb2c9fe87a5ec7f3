/*
 * Works through the full tiles DAO of the app-wide database, deleting before inserting so that the
 * delete cannot remove the newly inserted tiles.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.FullTiles

// Replaces the stored children of the given tile with the new list
internal suspend fun updateAllFlashCardsDataCoroutine(tileId: Int, fullTilesList: List<FullTiles>) {
    MApp.database!!.getFullTilesDao().apply {
        deleteChildrenByParentId(tileId)
        insertTiles(fullTilesList)
    }
}
