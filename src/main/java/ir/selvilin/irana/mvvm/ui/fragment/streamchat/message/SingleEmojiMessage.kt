package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import java.text.BreakIterator
import java.util.Locale

/**
 * Detects a message whose entire text content is a single emoji grapheme cluster.
 * When true, the message is rendered large (48sp).
 *
 * A "grapheme cluster" is the unit a user perceives as one character, e.g.:
 *   - "😀"      → 1 cluster
 *   - "👨‍👩‍👧" → 1 cluster (ZWJ sequence)
 *   - "🇮🇷"     → 1 cluster (regional indicator pair)
 *   - "😀😀"    → 2 clusters
 *   - "a"       → not an emoji
 */
object SingleEmojiMessage {

    const val LARGE_TEXT_SP = 48f
    const val NORMAL_TEXT_SP = 12f

    fun shouldShowLarge(item: ChatMessageItem): Boolean {
        // Replies are never rendered large
        if (!item.replyToMessageId.isNullOrBlank() && item.replyToMessageId != "0") return false
        return isSoloEmoji(item.content)
    }

    fun isSoloEmoji(content: String): Boolean {
        val trimmed = content.trim()
        if (trimmed.isEmpty()) return false

        val breaker = BreakIterator.getCharacterInstance(Locale.ROOT).apply {
            setText(trimmed)
        }

        val start = breaker.first()
        val end = breaker.next()
        if (end == BreakIterator.DONE) return false

        // Must be exactly one cluster
        if (breaker.next() != BreakIterator.DONE) return false

        val cluster = trimmed.substring(start, end)
        return clusterContainsEmoji(cluster)
    }

    private fun clusterContainsEmoji(cluster: String): Boolean {
        var i = 0
        while (i < cluster.length) {
            val cp = Character.codePointAt(cluster, i)
            if (isEmojiCodePoint(cp)) return true
            i += Character.charCount(cp)
        }
        return false
    }

    private fun isEmojiCodePoint(cp: Int): Boolean {
        // ZWJ / variation selectors / regional indicators count as emoji parts
        if (cp == 0x200D) return true
        if (cp in 0xFE00..0xFE0F) return true
        if (cp in 0x1F1E6..0x1F1FF) return true

        // Main emoji ranges
        return when (cp) {
            in 0x1F300..0x1FAFF -> true   // extended pictographs
            in 0x1F600..0x1F64F -> true   // smileys (also reachable above)
            in 0x2600..0x26FF -> true     // misc symbols
            in 0x2700..0x27BF -> true     // dingbats
            in 0x2300..0x23FF -> true     // misc technical
            in 0x2B00..0x2BFF -> true     // misc symbols & arrows
            in 0x1F900..0x1F9FF -> true   // supplemental (also reachable above)
            0x3030 -> true                // wavy dash
            0x303D -> true
            0x3297, 0x3299 -> true        // circled ideographs
            in 0x00A9..0x00AE -> true     // ©/® and neighbours
            0x2122 -> true
            in 0x2194..0x2199 -> true     // arrows (rendered as emoji-style on most fonts)
            in 0x21A9..0x21AA -> true
            else -> {
                // Last-resort: anything Character.getType classifies as OTHER_SYMBOL
                // at or above U+2000 is treated as an emoji.
                Character.getType(cp) == Character.OTHER_SYMBOL.toInt() && cp >= 0x2000
            }
        }
    }
}
