package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A tile action log row (table LogTiles), e.g. type "click" for the tile's server id.
 */
@Entity(tableName = "LogTiles")
data class LogTiles(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    var id: Int = 0,
    @ColumnInfo(name = "Type")
    var type: String = "",
    @ColumnInfo(name = "TileId")
    var tileId: Int = 0,
    var logPosition: Int? = null,
    var description: String? = null
)
