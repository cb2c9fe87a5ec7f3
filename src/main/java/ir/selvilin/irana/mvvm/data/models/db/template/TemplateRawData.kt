package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One page of raw API data behind a processed template (table TemplateRawData).
 */
@Entity(tableName = "TemplateRawData")
data class TemplateRawData(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var api: String = "",
    var data: String = "",
    var processedData: String = "",
    var page: Int = 0,
    @ColumnInfo(defaultValue = "page")
    var pageKey: String = "page",
    var orderEl: String = "",
    var templateProcessDataId: Int = 0
)
