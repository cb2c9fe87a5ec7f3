package ir.selvilin.irana.mvvm.data.models.db.chat

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chat media file kept on disk (table chat_file_cache), keyed by its server file name; times are
 * epoch millis.
 */
@Entity(tableName = "chat_file_cache")
data class ChatFileCache(
    @PrimaryKey
    val fileName: String,
    val localPath: String,
    val messageType: Int,
    val cachedAt: Long,
    val lastAccessAt: Long,
    val fileSize: Long
)
