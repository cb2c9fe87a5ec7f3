package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The cached reply of a template's data API (table TemplateResult), one per address.
 */
@Entity(tableName = "TemplateResult")
data class DynamicApiResult(
    @PrimaryKey
    var apiAddress: String = "",
    var result: String = "",
    var rawData: String = "",
    @ColumnInfo(defaultValue = "0")
    var pageIndex: Int = 0
)
