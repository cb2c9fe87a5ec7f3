/*
 * Holds the reply to a progress sync: updated progress records, a revision tick count and a
 * deck-completion flag.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

/**
 * Absent keys fall back to an empty list, 0 and false.
 */
data class FlashcardProgressSyncResponse(
    @SerializedName("progress") val progress: List<FlashcardUserProgressDto> = emptyList(),
    @SerializedName("progressRevisionTicks") val progressRevisionTicks: Long = 0L,
    @SerializedName("deckCompleted") val deckCompleted: Boolean = false
)
