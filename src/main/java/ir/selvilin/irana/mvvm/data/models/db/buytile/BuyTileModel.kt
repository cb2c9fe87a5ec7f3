package ir.selvilin.irana.mvvm.data.models.db.buytile

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A purchase of a tile (table BuyTile): keyData is the kind ("buyTile" or the tile's tags),
 * valueData the tile's server id, status a BuyTileStatus value and atu the payment tracking code.
 */
@Entity(tableName = "BuyTile")
data class BuyTileModel(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var keyData: String = "",
    var valueData: String = "",
    var status: Int = 0,
    @ColumnInfo(defaultValue = "")
    var atu: String? = ""
)
