/*
 * Stores ExFileInfo rows and their counters, found either by tileId or by fileLink.
 */
package ir.selvilin.irana.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.model.exfile.ExFileInfo

@Dao
interface ExFileInfoDao {

    /**
     * LiveData form of getExFileInfoByLink; it emits null while no row has that link and emits
     * again when the table changes.
     */
    @Query("SELECT * FROM ExFileInfo WHERE fileLink = :link LIMIT 1")
    fun findFileInfo(link: String): LiveData<ExFileInfo?>

    @Query("SELECT * FROM ExFileInfo WHERE tileId = :id LIMIT 1")
    fun getExFileInfoById(id: Int): ExFileInfo?

    @Query("SELECT * FROM ExFileInfo WHERE fileLink = :link LIMIT 1")
    fun getExFileInfoByLink(link: String): ExFileInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(exFileInfo: ExFileInfo)

    /**
     * Updates every row with this tileId, and none if there is none; it never inserts.
     */
    @Query("UPDATE ExFileInfo SET commentCount = :commentCount, viewedCount = :viewedCount, likeCount = :likeCount, isLiked = :isLiked WHERE tileId = :tileId")
    fun updateExFileInfo(tileId: Int, commentCount: Int, viewedCount: Int, likeCount: Int, isLiked: Boolean)

    /**
     * Same update keyed by link, but the link comes last in the parameter list.
     */
    @Query("UPDATE ExFileInfo SET commentCount = :commentCount, viewedCount = :viewedCount, likeCount = :likeCount, isLiked = :isLiked WHERE fileLink = :link")
    fun updateExFileInfoByLink(commentCount: Int, viewedCount: Int, likeCount: Int, isLiked: Boolean, link: String)
}
