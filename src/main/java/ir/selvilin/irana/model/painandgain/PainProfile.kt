package ir.selvilin.irana.model.painandgain

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The pain-and-gain profile of the user (one row): gender (Gender.value) and birth date.
 */
@Entity(tableName = "pain_profile")
data class PainProfile(
    @PrimaryKey
    var id: Int = 0,
    var gender: Int = 0,
    var birthDate: String? = null
)
