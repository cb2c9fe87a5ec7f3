package ir.selvilin.irana.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One side-menu item (table Drawer), from the "menus" array of the sync reply.
 */
@Entity(tableName = "Drawer")
data class Drawer(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var title: String? = null,
    var eventData: String? = null,
    var event: String? = null,
    var order: String? = null,
    @ColumnInfo(name = "Icon")
    @SerializedName("Icon")
    var icon: String? = null,
    @ColumnInfo(name = "BgColor")
    @SerializedName("BgColor")
    var bgColor: String? = null,
    @ColumnInfo(name = "IconColor")
    @SerializedName("IconColor")
    var iconColor: String? = null,
    var fontColor: String? = null,
    var childList: String = ""
) : Serializable {

    /**
     * The menu item's kind, which is its event name (e.g. "EventsDrawer").
     */
    fun getUniqueName(): String = event ?: ""
}
