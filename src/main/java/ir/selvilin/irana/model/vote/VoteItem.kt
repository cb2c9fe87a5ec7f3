package ir.selvilin.irana.model.vote

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The choice made in one election (table VoteItem).
 */
@Entity(tableName = "VoteItem")
data class VoteItem(
    @PrimaryKey
    var electionId: Int = 0,
    var voteTag: String? = null,
    var selectedVote: Int = 0
)
