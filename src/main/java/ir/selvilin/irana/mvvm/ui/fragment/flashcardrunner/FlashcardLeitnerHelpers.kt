/*
 * Works out Leitner-box views of a deck on the client from progress records keyed by item id.
 * boxForItem and isDue are the two building blocks, and the count and filter methods combine them,
 * so an item with no progress lands in box 1 and is due. Callers can first lay fresh progress over
 * a base map with mergeProgressMaps, then pass one shared now to every call so the counts and the
 * filtered lists agree.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardClientItemDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardUserProgressDto
import java.time.Instant
import java.time.format.DateTimeParseException

/** منطق لایتنر برای نمایش جعبه‌ها و کارت‌های سررسید روی کلاینت. */
internal object FlashcardLeitnerHelpers {

    /**
     * Where an item id is in both maps, the overlay entry wins. An empty overlay returns base as
     * is.
     */
    fun mergeProgressMaps(
        base: Map<Int, FlashcardUserProgressDto>,
        overlay: Map<Int, FlashcardUserProgressDto>,
    ): Map<Int, FlashcardUserProgressDto> {
        if (overlay.isEmpty()) return base
        return base + overlay
    }

    /**
     * Missing progress, a blank timestamp or text that Instant.parse rejects all count as due, so
     * a bad record shows the card instead of hiding it. A review time equal to now is due, because
     * only isAfter excludes.
     */
    fun isDue(progress: FlashcardUserProgressDto?, now: Instant = Instant.now()): Boolean {
        if (progress == null) return true
        val raw = progress.nextReviewAtUtc?.trim().orEmpty()
        if (raw.isEmpty()) return true
        return try {
            !Instant.parse(raw).isAfter(now)
        } catch (_: DateTimeParseException) {
            true
        }
    }

    /**
     * A missing record or null box gives 1, and other values are clamped: 0 becomes 1 and 7
     * becomes 5, so every id maps to one of the five keys.
     */
    fun boxForItem(progress: Map<Int, FlashcardUserProgressDto>, itemId: Int): Int =
        progress[itemId]?.leitnerBox?.coerceIn(1, 5) ?: 1

    fun computeBoxCounts(
        progress: Map<Int, FlashcardUserProgressDto>,
        deckItemIds: Collection<Int>,
    ): Map<Int, Int> {
        // All five boxes start at 0, so an empty box reports 0 instead of being absent from the
        // map.
        val counts = mutableMapOf(1 to 0, 2 to 0, 3 to 0, 4 to 0, 5 to 0)
        deckItemIds.forEach { id ->
            val box = boxForItem(progress, id)
            counts[box] = (counts[box] ?: 0) + 1
        }
        return counts
    }

    fun computeDueCountsByBox(
        items: Collection<FlashcardClientItemDto>,
        progress: Map<Int, FlashcardUserProgressDto>,
        now: Instant = Instant.now(),
    ): Map<Int, Int> {
        val counts = mutableMapOf(1 to 0, 2 to 0, 3 to 0, 4 to 0, 5 to 0)
        items.forEach { item ->
            if (!isDue(progress[item.id], now)) return@forEach
            val box = boxForItem(progress, item.id)
            counts[box] = (counts[box] ?: 0) + 1
        }
        return counts
    }

    fun filterItemsForBox(
        items: List<FlashcardClientItemDto>,
        progress: Map<Int, FlashcardUserProgressDto>,
        box: Int,
        practice: Boolean,
        now: Instant = Instant.now(),
    ): List<FlashcardClientItemDto> {
        // In practice mode due time is ignored and every item in the box is returned. The list is
        // ordered by sortOrder, with id breaking ties.
        return items.filter { item ->
            boxForItem(progress, item.id) == box &&
                (practice || isDue(progress[item.id], now))
        }.sortedWith(compareBy<FlashcardClientItemDto> { it.sortOrder }.thenBy { it.id })
    }

    fun scheduledDueCount(
        items: Collection<FlashcardClientItemDto>,
        progress: Map<Int, FlashcardUserProgressDto>,
        now: Instant = Instant.now(),
    ): Int = items.count { isDue(progress[it.id], now) }
}
