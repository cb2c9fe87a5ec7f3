package ir.selvilin.irana.controller.utils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.FullTiles

/**
 * A page-history entry for a screen opened from a tile (or from a menu, with serverId 0 or -1):
 * only its title and server id matter to the back navigation and the header.
 */
fun createTileForHistory(title: String?, serverId: Int = 0): FullTiles =
    FullTiles(serverId = serverId, title = title ?: "")

/**
 * The titles of the opened pages, oldest first, joined as a path (e.g. "Courses / Math").
 */
fun getTitleHistory(): String =
    (MApp.dataParser.pageHistory ?: arrayListOf())
        .map { it.title }
        .filter { it.isNotBlank() }
        .joinToString(" / ")

val titleHistory: String
    @JvmName("titleHistoryValue")
    get() = getTitleHistory()
