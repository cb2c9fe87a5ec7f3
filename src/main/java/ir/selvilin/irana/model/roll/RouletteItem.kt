package ir.selvilin.irana.model.roll

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One roulette slice or group (table RouletteItem); items hang under their parentId.
 */
@Entity(tableName = "RouletteItem")
data class RouletteItem(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    @ColumnInfo(name = "isItem")
    var item: Boolean = false,
    var selected: Boolean = false,
    var title: String? = null,
    var value: String? = null,
    var parentId: Int = 0
)
