package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A category offered by the template search (table TemplateSearchCategory).
 */
@Entity(tableName = "TemplateSearchCategory")
data class TemplateSearchCategory(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var title: String = "",
    var image: String = "",
    var eventData: String = ""
)
