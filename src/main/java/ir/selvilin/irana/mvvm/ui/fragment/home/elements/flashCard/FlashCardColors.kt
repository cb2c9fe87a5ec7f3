package ir.selvilin.irana.mvvm.ui.fragment.home.elements.flashCard

import com.google.gson.annotations.SerializedName

/**
 * The colour set of a flashcard deck ("#RRGGBB" strings); a missing key stays null and leaves the
 * default colour.
 */
data class FlashCardColors(
    @SerializedName("titleColor") val titleColor: String? = null,
    @SerializedName("subtitleColor") val subtitleColor: String? = null,
    @SerializedName("textColor") val textColor: String? = null,
    @SerializedName("speakerColor") val speakerColor: String? = null
)
