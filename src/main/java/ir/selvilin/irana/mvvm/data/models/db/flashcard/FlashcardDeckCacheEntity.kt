package ir.selvilin.irana.mvvm.data.models.db.flashcard

/**
 * Snapshot آخرین bundle دِک همراه با «revision ticks» پیشرفت آن.
 */
data class FlashcardDeckCacheEntity(
    val deckId: Int,
    val bundleJson: String,
    val progressRevisionTicks: Long,
    val cachedAt: Long = System.currentTimeMillis()
)
