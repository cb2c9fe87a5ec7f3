package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A page template (table Template): its size, background and how its rows are laid out
 * (positionMode, see PositionMode).
 */
@Entity(tableName = "Template")
data class Template(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var templateId: Int = 0,
    var positionMode: Int = 0,
    var scrollable: Boolean = false,
    var scrollMode: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var bg: String = ""
) : Serializable
