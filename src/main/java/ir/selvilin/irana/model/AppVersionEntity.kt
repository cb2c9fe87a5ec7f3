package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The app version last seen (table AppVersionEntity, one row).
 */
@Entity(tableName = "AppVersionEntity")
data class AppVersionEntity(
    @PrimaryKey
    var id: Int = 0,
    @ColumnInfo(defaultValue = "0")
    var appVersion: String = "0"
)
