/*
 * Describes a tile in two ways. The primary-constructor properties are Room columns of fullTiles
 * and are the only ones used by the data class's equals, hashCode, toString and copy, while Room
 * skips the body properties. Since FullTiles is Serializable and no field is transient, Java
 * serialization writes the body properties as well, so a serialized tile keeps them.
 */
package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One tile of the home data (table fullTiles), read from the CpData tile files and from the sync
 * reply. Only the columns below are stored; the other server fields are kept in memory (@Ignore)
 * for the shortcut rewrite in TileUtils.
 */
@Entity(
    tableName = "fullTiles",
    indices = [Index(value = ["serverId", "masterId", "coverUrl"], unique = true)]
)
/**
 * The unique index on serverId, masterId and coverUrl works with the REPLACE inserts of
 * FullTilesDao. Inserting a tile whose triple matches a stored row deletes that row and writes the
 * new one, and with id left at 0, SQLite assigns it a new id. The same serverId can still appear
 * in several rows that differ in masterId or coverUrl.
 */
data class FullTiles(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var serverId: Int = 0,
    var masterId: Int = 0,
    var parentId: Int = 0,
    var order: Int = 0,
    var title: String = "",
    var description: String = "",
    var coverUrl: String = "",
    var bgCoverUrl: String? = null,
    var coverJson: String? = null,
    var tileImageWidth: Int = 0,
    var tileImageHeight: Int = 0,
    var backgroundImage: String = "",
    var beforeVideo: String = "",
    var barColor: String = "",
    var barFontColor: String = "",
    var price: Long = 0,
    var priceActive: Boolean = false,
    var event: String = "",
    var eventData: String = "",
    var liked: Boolean = false,
    var comments: Int = 0,
    var likeCount: Int = 0,
    var share: String? = null,
    var preReqId: Int = 0,
    var showBar: Boolean = false,
    var tags: String? = null,
    var percentWidth: String = "0",
    var cmCount: Int = 0,
    var viewCount: Int = 0,
    var publishWeb: Boolean = false,
    var publishAndroid: Boolean = false,
    var publishIos: Boolean = false
) : Serializable {

    /**
     * copy() does not carry body properties over, so a copy gets these defaults back.
     */
    @Ignore var backgroundColor: String = ""
    @Ignore var fontColor: String = ""
    @Ignore var userLevel: Int = 0
    @Ignore var showInSite: Boolean = false
    @Ignore var showInApp: Boolean = false
    @Ignore var userId: Int = 0
    @Ignore var isActive: Boolean = false
    @Ignore var lastPriceDate: String? = null
    @Ignore var inAppPay: Boolean = false
    @Ignore var insideApp: Boolean = false
    @Ignore var registerOnSite: Boolean = false
    @Ignore var device: String? = null
    @Ignore var createDateTime: String? = null
    @Ignore var image: String? = null
    @Ignore var pushEnable: Boolean = false
    @Ignore var mediaPlayerId: Int = 0
    @Ignore var publishDateTime: String? = null
    @Ignore var isAmazed: Boolean = false
    @Ignore var parentIds: String? = null
    @Ignore var categoryId: Int = 0
    @Ignore var gozaresh: String? = null
    @Ignore var state: Int = 0
    @Ignore var stateReason: String? = null
    @Ignore var spId: Int = 0
    @Ignore var contextId: Int = 0
    @Ignore var speakerId: Int = 0
    @Ignore var proId: Int = 0
    @Ignore var publishState: Int = 0
    @Ignore var attachId: Int = 0
}
