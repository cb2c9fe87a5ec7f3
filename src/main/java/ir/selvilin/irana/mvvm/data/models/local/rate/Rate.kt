package ir.selvilin.irana.mvvm.data.models.local.rate

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's rating of a tile (table Rate): rateId names what is rated, rateValue the stars.
 */
@Entity(tableName = "Rate")
data class Rate(
    @PrimaryKey
    var rateId: String = "",
    var rateValue: Float = 0f,
    var comment: String? = null
)
