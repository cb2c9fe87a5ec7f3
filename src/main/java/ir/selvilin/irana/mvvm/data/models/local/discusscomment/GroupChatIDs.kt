package ir.selvilin.irana.mvvm.data.models.local.discusscomment

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Links a group chat to the forum it discusses (table GroupChatIDs).
 */
@Entity(tableName = "GroupChatIDs")
data class GroupChatIDs(
    @PrimaryKey
    var groupChatId: String = "",
    var forumId: Int = 0
)
