package ir.selvilin.irana.mvvm.data.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A content language with its default access group (table LanguagesAndGroups).
 */
@Entity(tableName = "LanguagesAndGroups")
data class LanguagesAndGroups(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var title: String = "",
    var lang: String = "",
    var defaultAccess: Int = 0,
    var isSelected: Boolean = false
)
