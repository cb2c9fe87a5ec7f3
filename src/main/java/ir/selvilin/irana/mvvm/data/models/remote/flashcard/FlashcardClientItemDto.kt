/*
 * Gson model of one two-sided flashcard as the server sends it, listed in
 * FlashcardDeckBundleDto.items. Each face has its own title, subtitle, HTML body, image, icon
 * image and audio link, all nullable, alongside the card's deck id and its sort position within
 * that deck.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; when a key is
 * missing, ids and sortOrder stay 0, text and URLs stay null, and both speaker flags stay true.
 */
data class FlashcardClientItemDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("deckId") val deckId: Int = 0,
    @SerializedName("sortOrder") val sortOrder: Int = 0,
    @SerializedName("frontTitle") val frontTitle: String? = null,
    @SerializedName("frontSubtitle") val frontSubtitle: String? = null,
    @SerializedName("frontHtml") val frontHtml: String? = null,
    @SerializedName("frontImageUrl") val frontImageUrl: String? = null,
    @SerializedName("frontIconImageUrl") val frontIconImageUrl: String? = null,
    @SerializedName("frontAudioUrl") val frontAudioUrl: String? = null,
    @SerializedName("backTitle") val backTitle: String? = null,
    @SerializedName("backSubtitle") val backSubtitle: String? = null,
    @SerializedName("backHtml") val backHtml: String? = null,
    @SerializedName("backImageUrl") val backImageUrl: String? = null,
    @SerializedName("backIconImageUrl") val backIconImageUrl: String? = null,
    @SerializedName("backAudioUrl") val backAudioUrl: String? = null,
    @SerializedName("resolvedShowSpeakerFront") val resolvedShowSpeakerFront: Boolean = true,
    @SerializedName("resolvedShowSpeakerBack") val resolvedShowSpeakerBack: Boolean = true,
)
