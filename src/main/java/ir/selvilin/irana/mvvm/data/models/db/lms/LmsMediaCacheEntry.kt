package ir.selvilin.irana.mvvm.data.models.db.lms

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Local cache index for downloaded LMS media.
 * [contentKey] identifies the cached content.
 */
@Entity(tableName = "table_lms_media_cache")
data class LmsMediaCacheEntry(
    @PrimaryKey
    @ColumnInfo(name = "content_key")
    val contentKey: String,

    @ColumnInfo(name = "local_path")
    val localPath: String,

    @ColumnInfo(name = "media_type")
    val mediaType: Int,

    @ColumnInfo(name = "cached_at")
    val cachedAt: Long,

    @ColumnInfo(name = "last_access_at")
    val lastAccessAt: Long,

    @ColumnInfo(name = "file_size", defaultValue = "0")
    val fileSize: Long = 0
)
