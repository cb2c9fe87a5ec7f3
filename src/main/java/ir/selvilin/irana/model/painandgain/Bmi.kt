package ir.selvilin.irana.model.painandgain

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A body-mass measurement on a (Persian) date.
 */
@Entity(tableName = "bmi")
data class Bmi(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var weight: String = "0",
    var height: String = "0",
    var birthDate: String = "",
    var date: String = ""
)
