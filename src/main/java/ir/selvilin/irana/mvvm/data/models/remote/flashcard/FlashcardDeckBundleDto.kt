package ir.selvilin.irana.mvvm.data.models.remote.flashcard

import com.google.gson.annotations.SerializedName

/** پاسخ کامل دک */
data class FlashcardDeckBundleDto(
    @SerializedName("deck") val deck: FlashcardDeckDto = FlashcardDeckDto(),
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("items") val items: List<FlashcardClientItemDto> = emptyList(),
    @SerializedName("progress") val progress: List<FlashcardUserProgressDto> = emptyList(),
    @SerializedName("progressRevisionTicks") val progressRevisionTicks: Long = 0L,
)
