/*
 * Swaps the stored bookmark tiles for the given list in one suspend call.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.model.BookmarkTiles
import ir.selvilin.irana.model.dao.FullTilesDao

suspend fun replaceBookmarkTiles(dao: FullTilesDao, bookTilesArray: ArrayList<BookmarkTiles>) {
    // Deleting first leaves only the new list stored.
    dao.deleteAllBookmarks()
    dao.insertAllBookmarks(bookTilesArray)
}
