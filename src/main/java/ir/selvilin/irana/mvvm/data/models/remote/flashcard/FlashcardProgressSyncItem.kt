/*
 * Reports one card's review result inside a FlashcardProgressSyncRequest, using
 * FlashcardReviewOutcome and FlashcardSimpleStatus codes.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

/**
 * itemId has no default, so every item must name its card.
 */
data class FlashcardProgressSyncItem(
    @SerializedName("itemId") val itemId: Int,
    @SerializedName("outcome") val outcome: Int? = null,
    @SerializedName("simpleStatus") val simpleStatus: Int? = null,
    @SerializedName("clientRevisionTicks") val clientRevisionTicks: Long? = null
)
