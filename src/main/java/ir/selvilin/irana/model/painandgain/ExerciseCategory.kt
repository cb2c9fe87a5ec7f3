package ir.selvilin.irana.model.painandgain

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pain-and-gain reference data (exercise_category), downloaded by GetPainDataWorker.
 */
@Entity(tableName = "exercise_category")
data class ExerciseCategory(
    @PrimaryKey
    var id: Int = 0,
    var title: String = "",
    var parentId: Int = 0,
    var value: String = ""
)
