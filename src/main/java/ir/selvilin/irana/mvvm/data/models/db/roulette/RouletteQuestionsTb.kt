package ir.selvilin.irana.mvvm.data.models.db.roulette

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A question of a multi-roulette tile (table RouletteQuestionsTb).
 */
@Entity(tableName = "RouletteQuestionsTb")
data class RouletteQuestionsTb(
    @PrimaryKey
    var id: Int = 0,
    var title: String = "",
    var tileId: Int = 0
)
