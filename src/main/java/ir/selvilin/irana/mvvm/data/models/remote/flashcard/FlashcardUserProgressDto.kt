/*
 * Holds one user's review progress for a flashcard item in a deck, as read by Gson. Every field
 * has a default, so Kotlin generates a no-argument constructor and Gson keeps these defaults for
 * missing keys.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

data class FlashcardUserProgressDto(
	@SerializedName("itemId") val itemId: Int = 0,
	@SerializedName("deckId") val deckId: Int = 0,
	@SerializedName("leitnerBox") val leitnerBox: Int = 1,
	@SerializedName("nextReviewAtUtc") val nextReviewAtUtc: String? = null,
	@SerializedName("simpleStatus") val simpleStatus: Int = 0,
	@SerializedName("reviewCount") val reviewCount: Int = 0,
	@SerializedName("lastOutcome") val lastOutcome: Int? = null
)
