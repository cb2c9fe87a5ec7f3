package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A favourite tile: one row per server id.
 */
@Entity(tableName = "FavTiles")
data class FavTiles(
    @PrimaryKey
    @ColumnInfo(name = "server_Id")
    var id: Int = 0
)
