/*
 * Empties key-value data, every template table and app events in turn, deleting template children
 * and results before template rows and the templates themselves.
 */
package ir.selvilin.irana.controller.service.notification

import ir.selvilin.irana.controller.MApp

/**
 * Wipes local key-value data, templates and app events.
 */
suspend fun clearLocalData() {
    MApp.database!!.keyValueDataDao.deleteAllRows()
    MApp.database!!.templateBuilderDao.deleteAllTemplateChildes()
    MApp.database!!.templateBuilderDao.deleteAllTemplateResults()
    MApp.database!!.templateBuilderDao.deleteAllTemplateRows()
    MApp.database!!.templateBuilderDao.deleteAllTemplates()
    MApp.database!!.appEventsDao.clearAllAppEvents()
}
