package ir.selvilin.irana.mvvm.data.models.db.roulette

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An image answer of a roulette question (table RouletteImages); selected marks the chosen one.
 */
@Entity(tableName = "RouletteImages")
data class RouletteImages(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var imageUrl: String = "",
    var tileId: Int = 0,
    var questionId: Int = 0,
    @ColumnInfo(defaultValue = "0")
    var selected: Boolean = false,
    var text: String? = null
)
