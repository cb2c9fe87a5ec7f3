package ir.selvilin.irana.mvvm.data.models.db.chat

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Links a member to a chat (table MembersInChat), at most once per pair.
 */
@Entity(
    tableName = "MembersInChat",
    indices = [Index(value = ["chatId", "memberId"], unique = true)]
)
data class MembersInChat(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var chatId: Int = 0,
    var memberId: Int = 0
)
