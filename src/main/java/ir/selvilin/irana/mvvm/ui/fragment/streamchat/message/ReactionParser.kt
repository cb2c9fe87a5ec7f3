/*
 * Turns the serialized reaction array into grouped, counted results, and reads or rewrites a
 * single user's reaction. Each function parses the string with Gson on its own, and no state is
 * kept between calls. The parse function feeds the detail sheet, while currentUserEmoji,
 * matchesDesired and applyUserReaction let a caller read, compare and replace one user's emoji.
 * Each function catches parse exceptions and returns an empty, false, null or rebuilt value
 * instead.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Reads and updates reactions serialized as a JSON array:
 * `[{"UserId":1,"Emoji":"👍"},...]` (the key "emoji" is accepted as well).
 */
object ReactionParser {

    /**
     * Groups entries by emoji in first-seen order, then sorts them by count, highest first; the
     * sort is stable, so ties keep that order. Example: entries (1,x),(2,y),(3,y) give groups
     * y[2,3] then x[1], with display text "y2 x". Entries lacking UserId or both emoji keys are
     * skipped, and a user listed twice under one emoji is counted twice. A non-object element
     * throws, which sends the whole call to the raw-text fallback.
     */
    fun parse(serializedReactions: String?, currentUserId: Int? = null): ReactionResult {
        if (serializedReactions.isNullOrBlank()) {
            return ReactionResult(emptyList(), null)
        }

        return try {
            val root = JsonParser().parse(serializedReactions)
            // Valid JSON that isn't an array gives no groups but keeps the raw string as display
            // text.
            if (!root.isJsonArray) {
                return ReactionResult(emptyList(), serializedReactions)
            }

            val byEmoji = LinkedHashMap<String, MutableList<Int>>()
            for (el in root.asJsonArray) {
                val obj = el.asJsonObject
                val userId = obj.get("UserId")?.asInt ?: continue
                val emoji = obj.get("Emoji")?.asString
                    ?: obj.get("emoji")?.asString
                    ?: continue
                byEmoji.getOrPut(emoji) { mutableListOf() }.add(userId)
            }

            val groups = byEmoji.map { (emoji, userIds) ->
                ReactionGroup(
                    emoji = emoji,
                    count = userIds.size,
                    userIds = userIds,
                    currentUserReacted = currentUserId != null && userIds.contains(currentUserId)
                )
            }.sortedByDescending { it.count }

            // A single reaction shows just the emoji, and larger groups append the count. With no
            // groups the joined text is blank, so it becomes null.
            val display = groups.joinToString(" ") { group ->
                if (group.count == 1) group.emoji else "${group.emoji}${group.count}"
            }.ifBlank { null }

            ReactionResult(groups, display)
        } catch (_: Exception) {
            ReactionResult(emptyList(), serializedReactions)
        }
    }

    /**
     * True only when some entry has exactly this user id and emoji; null or blank input, or a null
     * user, returns false without parsing.
     */
    fun didCurrentUserReactWith(
        serializedReactions: String?,
        emoji: String,
        currentUserId: Int?
    ): Boolean {
        if (serializedReactions.isNullOrBlank() || currentUserId == null) return false
        return try {
            val root = JsonParser().parse(serializedReactions)
            if (!root.isJsonArray) return false
            root.asJsonArray.any { el ->
                val obj = el.asJsonObject
                val userId = obj.get("UserId")?.asInt ?: return@any false
                val reactionEmoji = obj.get("Emoji")
                    ?: obj.get("emoji")
                    ?: return@any false
                userId == currentUserId && reactionEmoji.asString == emoji
            }
        } catch (_: Exception) {
            false
        }
    }

    /** The emoji the user reacted with, or null if the user has no reaction. */
    fun currentUserEmoji(serializedReactions: String?, userId: Int): String? {
        if (serializedReactions.isNullOrBlank()) return null
        return try {
            val root = JsonParser().parse(serializedReactions)
            if (!root.isJsonArray) return null
            root.asJsonArray
                .asSequence()
                .map { it.asJsonObject }
                .mapNotNull { obj ->
                    val uid = obj.get("UserId")?.asInt ?: return@mapNotNull null
                    // The first entry for this user that carries an emoji wins, and later ones are
                    // ignored.
                    if (uid != userId) return@mapNotNull null
                    obj.get("Emoji")?.asString ?: obj.get("emoji")?.asString
                }
                .firstOrNull()
        } catch (_: Exception) {
            null
        }
    }

    /** Compares the desired emoji with the current one (empty/null desired = no reaction). */
    fun matchesDesired(serializedReactions: String?, userId: Int, desiredEmoji: String?): Boolean {
        // Blank and null both mean no reaction, so either one matches a user with no entry.
        val desired = desiredEmoji?.takeIf { it.isNotBlank() }
        val current = currentUserEmoji(serializedReactions, userId)
        return current == desired
    }

    /**
     * Removes this user's entries (and entries without a UserId); if [desiredEmoji] is blank,
     * stops there (clear only). Otherwise appends [{UserId, Emoji}].
     */
    fun applyUserReaction(serializedReactions: String?, userId: Int, desiredEmoji: String?): String {
        // The new entry is appended last. Example: [(1,x),(2,y)] with user 1 and desired z becomes
        // [(2,y),(1,z)]. Non-object elements are dropped too.
        val desired = desiredEmoji?.takeIf { it.isNotBlank() }
        return try {
            val parsed = JsonArray()
            if (!serializedReactions.isNullOrBlank()) {
                val root = JsonParser().parse(serializedReactions)
                if (root.isJsonArray) {
                    root.asJsonArray.forEach { el ->
                        if (!el.isJsonObject) return@forEach
                        val uid = el.asJsonObject.get("UserId")?.asInt ?: return@forEach
                        if (uid != userId) parsed.add(el)
                    }
                }
            }
            if (desired != null) {
                parsed.add(
                    JsonObject().apply {
                        addProperty("UserId", userId)
                        addProperty("Emoji", desired)
                    }
                )
            }
            parsed.toString()
        } catch (_: Exception) {
            if (desired == null) "[]"
            else JsonArray().apply {
                add(
                    JsonObject().apply {
                        addProperty("UserId", userId)
                        addProperty("Emoji", desired)
                    }
                )
            }.toString()
        }
    }
}
