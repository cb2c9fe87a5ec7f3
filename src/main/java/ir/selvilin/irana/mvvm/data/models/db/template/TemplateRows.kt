package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Links a row (rowId) to its template (table TemplateRows).
 */
@Entity(tableName = "TemplateRows")
data class TemplateRows(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var templateId: Int = 0,
    var rowId: Int = 0
) : Serializable
