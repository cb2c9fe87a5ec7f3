/*
 * Gson model for a flashcard reply. Unlike its siblings it declares no alternate key names, so
 * only the exact camelCase keys given here are matched.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashCardItem
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.flashCard.FlashCardColors

data class LmsFlashcardResponse(
    @SerializedName("coverUrl") val coverUrl: String?,
    @SerializedName("backgroundImage") val backgroundImage: String?,
    @SerializedName("colors") val colors: FlashCardColors?,
    @SerializedName("cards") val cards: List<FlashCardItem>
)
