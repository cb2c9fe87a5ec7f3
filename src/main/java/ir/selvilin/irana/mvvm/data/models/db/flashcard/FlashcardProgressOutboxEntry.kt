/*
 * Room table of queued per-item answers waiting to be sent to the server, indexed on deckId and
 * itemId so a deck's or item's pending rows can be found without a full scan.
 */
package ir.selvilin.irana.mvvm.data.models.db.flashcard

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * صف ارسال پاسخ‌های در انتظار به سرور.
 */
@Entity(
    tableName = "flashcard_progress_outbox",
    indices = [Index(value = ["deckId"]), Index(value = ["itemId"])]
)
/**
 * An id of 0 lets Room assign the key on insert; outcome and simpleStatus are both nullable, so a
 * row may carry either one.
 */
data class FlashcardProgressOutboxEntry(
    @PrimaryKey(autoGenerate = true)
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
