package ir.selvilin.irana.mvvm.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatFileCache

@Dao
interface ChatFileCacheDao {
    /**
     * REPLACE deletes a row whose key clashes and inserts this one, so a repeat upsert overwrites
     * every column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: ChatFileCache)

    @Query("SELECT * FROM chat_file_cache WHERE fileName = :fileName LIMIT 1")
    suspend fun getByKey(fileName: String): ChatFileCache?

    // مشاهده یک فایل خاص
    @Query("SELECT * FROM chat_file_cache WHERE fileName = :fileName LIMIT 1")
    fun observeByKey(fileName: String): LiveData<ChatFileCache?>

    @Query("DELETE FROM chat_file_cache WHERE fileName = :fileName")
    suspend fun deleteByKey(fileName: String)

    /**
     * Most recently accessed come first; ties on lastAccessAt go to the oldest cachedAt first.
     */
    @Query("SELECT * FROM chat_file_cache ORDER BY lastAccessAt DESC, cachedAt ASC")
    suspend fun getAll(): List<ChatFileCache>

    // مشاهده سراسری کش
    @Query("SELECT * FROM chat_file_cache ORDER BY lastAccessAt DESC, cachedAt ASC")
    fun observeAll(): LiveData<List<ChatFileCache>>

    // مشاهده چند فایل خاص (مثلاً برای پیام‌های یک چت)
    @Query("SELECT * FROM chat_file_cache WHERE fileName IN (:fileNames)")
    fun observeByKeys(fileNames: List<String>): LiveData<List<ChatFileCache>>

    @Update
    suspend fun update(entry: ChatFileCache)

    /**
     * Only bumps lastAccessAt; an unknown fileName updates nothing and raises no error.
     */
    @Query("UPDATE chat_file_cache SET lastAccessAt = :now WHERE fileName = :fileName")
    suspend fun touch(fileName: String, now: Long)

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM chat_file_cache WHERE cachedAt < :olderThan")
    suspend fun deleteOlderThan(olderThan: Long): Int
}
