/*
 * Non-suspending counterpart for favorite tiles: it clears them, then inserts the given list.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.model.FavTiles
import ir.selvilin.irana.model.dao.FullTilesDao

fun replaceFavoriteTiles(dao: FullTilesDao, favTilesArray: ArrayList<FavTiles>) {
    dao.deleteAllFavoriteTiles()
    dao.insertAllFavorites(favTilesArray)
}
