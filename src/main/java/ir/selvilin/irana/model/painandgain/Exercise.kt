package ir.selvilin.irana.model.painandgain

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pain-and-gain reference data (exercise), downloaded by GetPainDataWorker.
 */
@Entity(tableName = "exercise")
data class Exercise(
    @PrimaryKey
    var id: Int = 0,
    var title: String = "",
    var parentId: Int = 0,
    var value: String = ""
)
