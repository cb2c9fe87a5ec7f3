/*
 * Room access to cached LMS media keyed by contentKey: entries are replaced on conflict, looked up
 * or deleted by key, and touched to refresh lastAccessAt.
 */
package ir.selvilin.irana.mvvm.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.db.lms.LmsMediaCacheEntry

@Dao
interface LmsMediaCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: LmsMediaCacheEntry)


    @Query("SELECT * FROM lms_media_cache WHERE contentKey = :key LIMIT 1")
    suspend fun getByKey(key: String): LmsMediaCacheEntry?


    @Query("DELETE FROM lms_media_cache WHERE contentKey = :key")
    suspend fun deleteByKey(key: String)

    /**
     * Most recently accessed first; ties go to the newest cachedAt.
     */
    @Query("SELECT * FROM lms_media_cache ORDER BY lastAccessAt DESC, cachedAt DESC")
    suspend fun getAll(): List<LmsMediaCacheEntry>

    /**
     * SUM over an empty table gives NULL, hence the nullable result.
     */
    @Query("SELECT SUM(fileSize) FROM lms_media_cache")
    suspend fun totalSize(): Long?

    @Query("UPDATE lms_media_cache SET lastAccessAt = :now WHERE contentKey = :key")
    suspend fun touch(key: String, now: Long)
}
