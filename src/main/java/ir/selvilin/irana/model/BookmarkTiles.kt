package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A bookmarked tile: one row per server id.
 */
@Entity(tableName = "BookmarkTiles")
data class BookmarkTiles(
    @PrimaryKey
    @ColumnInfo(name = "server_Id")
    var id: Int = 0
)
