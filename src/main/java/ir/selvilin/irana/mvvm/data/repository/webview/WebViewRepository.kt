/*
 * Adds nothing beyond the database-backed base repository it extends.
 */
package ir.selvilin.irana.mvvm.data.repository.webview

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.repository.BaseRepository

class WebViewRepository(db: AppDatabase) : BaseRepository(db) {}
