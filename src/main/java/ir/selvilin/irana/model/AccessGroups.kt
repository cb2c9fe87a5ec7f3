package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * An access group the user may pick (table AccessGroups); selected (1) marks the one in use.
 */
@Entity(tableName = "AccessGroups")
data class AccessGroups(
    @PrimaryKey
    var accessId: Int = 0,
    var title: String = "",
    var parentId: Int = 0,
    @ColumnInfo(name = "isSelected")
    var selected: Int = 0
) : Serializable
