/*
 * Room access to votes: read the vote of one election and tag, or store a vote that replaces a row
 * with the same key.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.model.vote.VoteItem

@Dao
interface VoteDao {

    /**
     * Null when there is no match.
     */
    @Query("SELECT * FROM VoteItem WHERE electionId = :electionId AND voteTag = :voteTag LIMIT 1")
    fun getVote(electionId: Int, voteTag: String): VoteItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVote(voteItem: VoteItem)
}
