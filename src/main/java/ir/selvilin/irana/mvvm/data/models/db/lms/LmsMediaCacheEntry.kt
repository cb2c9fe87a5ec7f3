package ir.selvilin.irana.mvvm.data.models.db.lms

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Local cache index for downloaded LMS media.
 * [contentKey] identifies the cached content.
 */
@Entity(tableName = "lms_media_cache")
data class LmsMediaCacheEntry(
    @PrimaryKey
    val contentKey: String,

    val localPath: String,

    val mediaType: Int,

    val cachedAt: Long,

    val lastAccessAt: Long,

    val fileSize: Long = 0
)
