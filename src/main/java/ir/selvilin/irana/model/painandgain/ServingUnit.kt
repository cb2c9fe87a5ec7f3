package ir.selvilin.irana.model.painandgain

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pain-and-gain reference data (serving_unit), downloaded by GetPainDataWorker.
 */
@Entity(tableName = "serving_unit")
data class ServingUnit(
    @PrimaryKey
    var id: Int = 0,
    var title: String = "",
    var parentId: Int = 0,
    var value: String = ""
)
