package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A wallet transaction (table Transactions).
 */
@Entity(tableName = "Transactions")
data class Transactions(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    var id: Int = 0,
    @ColumnInfo(name = "Title")
    var title: String = "",
    @ColumnInfo(name = "Date")
    var date: String = "",
    @ColumnInfo(name = "IsCost")
    var isCost: Boolean = false,
    @ColumnInfo(name = "TileId")
    var tileId: Int = 0,
    @ColumnInfo(name = "Amount")
    var amount: Long = 0
)
