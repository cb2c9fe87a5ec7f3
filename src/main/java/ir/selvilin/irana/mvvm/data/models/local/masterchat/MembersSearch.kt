package ir.selvilin.irana.mvvm.data.models.local.masterchat

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user found by the chat member search.
 */
@Entity(tableName = "MembersSearch")
data class MembersSearch(
    @PrimaryKey
    var appUserId: Int = 0,
    var firstName: String = "",
    var lastName: String = "",
    var pic: String = "",
    @ColumnInfo(defaultValue = "0")
    var mobile: String = "0",
    @ColumnInfo(defaultValue = "0")
    var isOnline: Boolean = false,
    @ColumnInfo(defaultValue = "")
    var lastInteractTime: String = ""
)
