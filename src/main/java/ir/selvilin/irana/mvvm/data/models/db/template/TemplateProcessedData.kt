package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The built page of a template group (table TemplateProcessedData), keyed by its identity text.
 */
@Entity(tableName = "TemplateProcessedData")
data class TemplateProcessedData(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var groupTemplateIdentity: String = "",
    var processedData: String = ""
)
