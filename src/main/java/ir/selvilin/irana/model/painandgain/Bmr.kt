package ir.selvilin.irana.model.painandgain

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The daily calorie need computed from a BMI measurement.
 */
@Entity(tableName = "bmr")
data class Bmr(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var bmiId: Int = 0,
    var bmr: String = "",
    var date: String = ""
)
