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


    /**
     * key is backquoted because KEY is an SQL keyword.
     */
    @Query("SELECT * FROM lms_media_cache WHERE `key` = :key LIMIT 1")
    suspend fun getByKey(key: String): LmsMediaCacheEntry?


    @Query("DELETE FROM lms_media_cache WHERE `key` = :key")
    suspend fun deleteByKey(key: String)

    /**
     * Most recently accessed first, newest createdAt breaking ties, so the least recently used
     * entries end up last.
     */
    @Query("SELECT * FROM lms_media_cache ORDER BY lastAccessTs DESC, createdAt DESC")
    suspend fun getAll(): List<LmsMediaCacheEntry>

    /**
     * SUM over an empty table gives NULL, hence the nullable result.
     */
    @Query("SELECT SUM(size) FROM lms_media_cache")
    suspend fun totalSize(): Long?

    @Query("UPDATE lms_media_cache SET lastAccessTs = :now WHERE `key` = :key")
    suspend fun touch(key: String, now: Long)
}
