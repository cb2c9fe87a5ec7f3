/*
 * Groups the progress items of one deck into a single sync body.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

/**
 * deckId and items must always be supplied; lmsContentId may be left null.
 */
data class FlashcardProgressSyncRequest(
    @SerializedName("deckId") val deckId: Int,
    @SerializedName("lmsContentId") val lmsContentId: Int? = null,
    @SerializedName("items") val items: List<FlashcardProgressSyncItem>
)
