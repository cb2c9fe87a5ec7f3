package ir.selvilin.irana.mvvm.data.models.db.flashcard

/**
 * صف ارسال پاسخ‌های در انتظار به سرور.
 */
data class FlashcardProgressOutboxEntry(
    val id: Long = 0,
    val deckId: Int,
    val lmsContentId: Int = 0,
    val itemId: Int,
    val outcome: Int? = null,
    val simpleStatus: Int? = null,
    val clientRevisionTicks: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val attempts: Int = 0
)
