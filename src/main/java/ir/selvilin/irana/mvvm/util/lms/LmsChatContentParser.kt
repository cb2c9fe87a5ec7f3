/*
 * Turns the raw content string of an LMS chat item into a Parsed record, accepting either a bare
 * id string or a JSON object. Text that is not JSON becomes the id directly. JSON is read with
 * camelCase keys falling back to PascalCase, numeric fields are range-checked, and any parse
 * failure degrades to a Parsed that holds the whole text as its id. Both paths mark an instructor
 * direct message by its kind or by the id prefix, and give it a fixed title when none is supplied.
 */
package ir.selvilin.irana.mvvm.util.lms

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object LmsChatContentParser {

    data class Parsed(
        val groupChatId: String,
        val title: String,
        val conversationId: Int? = null,
        val memberCount: Int? = null,
        val joinUrl: String? = null,
        val kind: String? = null,
        /** Peer AppUserId; only positive values are kept. */
        val peerAppUserId: Int? = null
    ) {
        /**
         * True when either kind or the id marks an instructor DM, so a Parsed built with only an
         * id such as "instructor_dm:42" still counts.
         */
        val isInstructorDm: Boolean
            get() = kind == INSTRUCTOR_DM_KIND ||
                groupChatId == INSTRUCTOR_DM_KIND ||
                groupChatId.startsWith("$INSTRUCTOR_DM_KIND:")
    }

    const val INSTRUCTOR_DM_KIND = "instructor_dm"

    fun parse(raw: String?): Parsed? {
        val text = raw?.trim().orEmpty()
        if (text.isEmpty()) return null

        // Anything not opening with a brace is treated as a plain id: "instructor_dm:17" gets the
        // DM kind and the fixed title, while "abc" gets an empty title and a null kind.
        if (!text.startsWith('{')) {
            val legacyInstructorDm = text == INSTRUCTOR_DM_KIND || text.startsWith("$INSTRUCTOR_DM_KIND:")
            return Parsed(
                groupChatId = text,
                title = if (legacyInstructorDm) "گفتگوی مستقیم با استاد" else "",
                kind = if (legacyInstructorDm) INSTRUCTOR_DM_KIND else null
            )
        }

        return try {
            val obj = JsonParser.parseString(text).asJsonObject
            val groupChatId = obj.readString("groupChatId", "GroupChatId").orEmpty()
            val kind = obj.readString("kind", "Kind")
            // A missing or blank groupChatId makes the whole JSON text the id, so a parsed result
            // never has an empty id.
            val id = groupChatId.ifBlank { text }
            val isInstructorDm = kind == INSTRUCTOR_DM_KIND ||
                id == INSTRUCTOR_DM_KIND ||
                id.startsWith("$INSTRUCTOR_DM_KIND:")
            val title = obj.readString("title", "Title").orEmpty()
            Parsed(
                groupChatId = id,
                title = title.ifBlank {
                    if (isInstructorDm) "گفتگوی مستقیم با استاد" else ""
                },
                conversationId = obj.readInt("conversationId", "ConversationId")?.takeIf { it > 0 },
                memberCount = obj.readInt("memberCount", "MemberCount")?.takeIf { it >= 0 },
                joinUrl = obj.readString("joinUrl", "JoinUrl")?.takeIf { it.isNotBlank() },
                kind = if (isInstructorDm) INSTRUCTOR_DM_KIND else kind,
                peerAppUserId = obj.readInt("peerAppUserId", "PeerAppUserId")?.takeIf { it > 0 }
            )
        } catch (e: Exception) {
            // Malformed JSON, a root that is not an object, and a non-primitive value read as a
            // string all end here, keeping only the raw text as the id.
            Parsed(groupChatId = text, title = "")
        }
    }

    private fun JsonObject.readString(key: String, alt: String): String? =
        when {
            // A key holding JSON null falls through to the alt key, so {"title":null,"Title":"x"}
            // reads "x".
            has(key) && !get(key).isJsonNull -> get(key).asString
            has(alt) && !get(alt).isJsonNull -> get(alt).asString
            else -> null
        }

    // A value that is not a valid int yields null instead of failing the whole parse.
    private fun JsonObject.readInt(key: String, alt: String): Int? =
        when {
            has(key) && !get(key).isJsonNull -> runCatching { get(key).asInt }.getOrNull()
            has(alt) && !get(alt).isJsonNull -> runCatching { get(alt).asInt }.getOrNull()
            else -> null
        }
}
