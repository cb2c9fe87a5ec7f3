/*
 * Upserts, deletes and observes Comments rows; the reads return LiveData that Room refreshes
 * whenever the Comments table changes.
 */
package ir.selvilin.irana.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.local.commnet.Comments

@Dao
interface CommentsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertComment(comment: Comments)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertListOfComments(comments: List<Comments>)

    @Delete
    fun deleteComment(comment: Comments)

    @Delete
    fun deleteListOfComments(comments: List<Comments>)

    @Query("SELECT * FROM Comments ORDER BY Id")
    fun getAllComments(): LiveData<List<Comments>>

    /**
     * Filters on commentId, not on the primary key.
     */
    @Query("SELECT * FROM Comments WHERE commentId = :sId ORDER BY Id")
    fun getCurrentComments(sId: String): LiveData<List<Comments>>
}
