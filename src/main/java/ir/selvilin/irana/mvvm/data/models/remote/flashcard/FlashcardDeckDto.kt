/*
 * Describes one flashcard deck as it is read from or written to JSON with Gson, each property
 * bound to its key by SerializedName; reviewMode holds a FlashcardReviewMode code.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call, and
 * keys absent from the JSON keep these values; for example, isPublished stays true.
 */
data class FlashcardDeckDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("coverFileId") val coverFileId: Int? = null,
    @SerializedName("titleColor") val titleColor: String? = null,
    @SerializedName("textColor") val textColor: String? = null,
    @SerializedName("subtitleColor") val subtitleColor: String? = null,
    @SerializedName("speakerColor") val speakerColor: String? = null,
    @SerializedName("speakerModeFront") val speakerModeFront: Int = 0,
    @SerializedName("speakerModeBack") val speakerModeBack: Int = 0,
    @SerializedName("reviewMode") val reviewMode: Int = 0,
    @SerializedName("isPublished") val isPublished: Boolean = true,
    @SerializedName("itemCount") val itemCount: Int = 0
)
