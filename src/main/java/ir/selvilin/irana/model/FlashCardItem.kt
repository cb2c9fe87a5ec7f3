package ir.selvilin.irana.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A word card of a flash-card tile (table FlashCardItem).
 */
@Entity(tableName = "FlashCardItem")
data class FlashCardItem(
    @PrimaryKey
    var id: Int = 0,
    var title: String? = null,
    var phonetics: String? = null,
    var description: String? = null,
    var example: String? = null,
    var translate: String? = null,
    var imgUrl: String? = null,
    var soundUrl: String? = null
)
