package ir.selvilin.irana.model.painandgain

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pain-and-gain reference data (food_unit), downloaded by GetPainDataWorker.
 */
@Entity(tableName = "food_unit")
data class FoodUnit(
    @PrimaryKey
    var id: Int = 0,
    var title: String = "",
    var parentId: Int = 0,
    var value: String = ""
)
