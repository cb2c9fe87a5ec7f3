/*
 * Holds the cards due for one deck together with the user's progress records; reviewMode holds a
 * FlashcardReviewMode code.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

/**
 * Both lists default to empty, so absent keys give empty lists.
 */
data class FlashcardDueResponse(
    @SerializedName("deckId") val deckId: Int = 0,
    @SerializedName("reviewMode") val reviewMode: Int = 0,
    @SerializedName("items") val items: List<FlashcardClientItemDto> = emptyList(),
    @SerializedName("progress") val progress: List<FlashcardUserProgressDto> = emptyList()
)
