package ir.selvilin.irana.mvvm.data.models.db.chat

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chat member (table MChatMember), keyed by the member's app user id; mChatId is the chat the
 * row was last stored for.
 */
@Entity(tableName = "MChatMember")
data class MChatMember(
    @PrimaryKey
    var id: Int = 0,
    var firstName: String = "",
    var lastName: String = "",
    var pic: String = "",
    @ColumnInfo(defaultValue = "0")
    var isOnline: Boolean? = false,
    var mChatId: Int = 0,
    @ColumnInfo(defaultValue = "")
    var mMobile: String = "",
    @ColumnInfo(defaultValue = "")
    var lastOnlineAt: String = ""
)
