package ir.selvilin.irana.mvvm.util.flashcard

import org.json.JSONObject

/**
 * Reads a flashcard deck id from a tile's eventData or an LMS content value.
 */
object FlashcardDeckIdParser {

    fun parseDeckId(raw: String?): Int? {
        if (raw.isNullOrBlank()) return null
        val text = raw.trim()
        // A bare positive integer wins; "0" or "-3" falls through, fails the brace check and gives
        // null.
        text.toIntOrNull()?.takeIf { it > 0 }?.let { return it }
        if (!text.startsWith("{")) return null
        return try {
            val obj = JSONObject(text)
            // First positive id among the known key spellings
            listOf("deckId", "DeckId", "flashcardDeckId", "FlashcardDeckId").firstNotNullOfOrNull { key ->
                obj.optInt(key, 0).takeIf { it > 0 }
            }
        } catch (e: Exception) {
            // Malformed JSON yields null instead of throwing.
            null
        }
    }
}
