package ir.selvilin.irana.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Like, comment and view counters and the html of one tile (table TileDetails).
 */
@Entity(tableName = "TileDetails")
data class TileDetails(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var serverId: Int = 0,
    var likeCount: Int = 0,
    var cmCount: Int = 0,
    var viewCount: Int = 0,
    var html: String = "",
    var isLiked: Boolean = false
)
