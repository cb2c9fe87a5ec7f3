/*
 * Load states for a tile; TileAdapterModel starts each tile at COMPLETE.
 */
package ir.selvilin.irana.model

enum class TileStatus {
    LOADING, COMPLETE, FAILURE, NO_DATA
}
