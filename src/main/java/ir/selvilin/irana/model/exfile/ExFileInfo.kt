package ir.selvilin.irana.model.exfile

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Like, comment and view counters of an external file tile (table ExFileInfo), keyed by tile id.
 */
@Entity(tableName = "ExFileInfo")
data class ExFileInfo(
    @PrimaryKey
    var tileId: Int? = null,
    var likeCount: Int? = 0,
    var commentCount: Int? = 0,
    var viewedCount: Int? = 0,
    var isLiked: Boolean? = false,
    var fileLink: String = ""
)
