package ir.selvilin.irana.model.formBuilder

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A value typed into a form field (table FormFieldData), keyed by field name.
 */
@Entity(tableName = "FormFieldData")
data class FormFieldData(
    var formId: Int = 0,
    @PrimaryKey
    var fieldName: String = "",
    var fieldValue: String = "",
    var tempFieldValue: String = ""
)
