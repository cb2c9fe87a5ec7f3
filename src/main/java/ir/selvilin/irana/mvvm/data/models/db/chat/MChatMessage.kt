package ir.selvilin.irana.mvvm.data.models.db.chat

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One chat message (table MChatMessage). id is the server id once sent; a message still on its
 * way has a local (negative) id and a localKey. sendStatus is one of pending, uploading, sending,
 * sent, delivered, seen, failed.
 */
@Entity(tableName = "MChatMessage")
data class MChatMessage(
    @PrimaryKey
    var id: Int = 0,
    var chatId: Int = 0,
    var content: String = "",
    var senderId: Int = 0,
    var sendDate: String = "",
    var replyId: Int = 0,
    var replyName: String = "",
    var replayText: String = "",
    var emojiReaction: String? = null,
    var messageType: Int = 0,
    @ColumnInfo(defaultValue = "")
    var localPath: String = "",
    var isBroken: Boolean? = null,
    var localKey: String? = null,
    var sendStatus: String? = null,
    var fileName: String? = null,
    var originalFileName: String? = null,
    var fileSize: String? = null,
    var mediaDuration: String? = null,
    var downloadId: Long? = null,
    var downloadedFilePath: String? = null,
    var isEdited: Boolean = false,
    var editedAt: String? = null,
    var isPinned: Boolean = false,
    var pinnedAt: String? = null,
    var pinnedBy: Int? = null,
    @ColumnInfo(defaultValue = "0")
    var isVoiceListened: Boolean = false
)
