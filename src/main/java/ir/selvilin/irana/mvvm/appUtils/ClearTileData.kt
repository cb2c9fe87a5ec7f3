/*
 * Clears all stored tiles and template results, after first setting the AppSchema
 * insert-tile-files-to-DB flag to true.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.model.dao.FullTilesDao
import ir.selvilin.irana.model.dao.TemplateBuilderDao
import ir.selvilin.irana.mvvm.schema.AppSchema

internal suspend fun clearTileData(tileDao: FullTilesDao, templateDao: TemplateBuilderDao) {
    AppSchema.getInstance().setInsertTileFilesToDB(true)
    tileDao.deleteAll()
    templateDao.deleteAllTemplateResults()
}
