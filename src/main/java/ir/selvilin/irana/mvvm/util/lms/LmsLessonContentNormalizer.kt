/*
 * Converts lesson content, either from a Gson array or from already-built LessonContent items,
 * into cleaned LessonContent values. Strings are trimmed and blank ones become null, missing
 * boolean flags default to true, and a missing or non-positive type is resolved from typeName
 * through a small name-to-code table. Both list entry points end by dropping items whose id or
 * type is not positive, so entries that cannot be resolved disappear instead of causing a failure.
 * The private readers share one key lookup, in which the camelCase key takes precedence over its
 * PascalCase alternative.
 */
package ir.selvilin.irana.mvvm.util.lms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent

/**
 * Normalizes lesson content from API responses. Keys are read in camelCase
 * (typeName, showTitle, allowLike) with a PascalCase fallback (TypeName, ShowTitle);
 * a missing type is derived from typeName.
 */
object LmsLessonContentNormalizer {

    private fun normalizeJsonObject(obj: JsonObject): LessonContent {
        val id = obj.readInt("id", "Id") ?: 0
        val title = obj.readString("title", "Title")?.trim()?.takeIf { it.isNotBlank() }
        val description = obj.readString("description", "Description")?.trim()?.takeIf { it.isNotBlank() }
        // A readable numeric type always wins, and typeName is used only when type is absent or
        // unreadable. For example, {"typeName":" Forum "} gives 9, while an unknown name gives 0,
        // which the list filter then removes.
        val typeRaw = obj.readInt("type", "Type") ?: parseTypeName(obj.readString("typeName", "TypeName")) ?: 0
        val typeName = obj.readString("typeName", "TypeName")?.trim()?.takeIf { it.isNotBlank() }
        val value = obj.readString("value", "Value")?.trim()?.takeIf { it.isNotBlank() }
        val duration = obj.readInt("duration", "Duration")

        return LessonContent(
            id = id,
            title = title,
            description = description,
            type = typeRaw,
            typeName = typeName,
            value = value,
            duration = duration,
            showTitle = obj.readBool("showTitle", "ShowTitle") ?: true,
            showDescription = obj.readBool("showDescription", "ShowDescription") ?: true,
            allowLike = obj.readBool("allowLike", "AllowLike") ?: true,
            allowComment = obj.readBool("allowComment", "AllowComment") ?: true,
            allowShare = obj.readBool("allowShare", "AllowShare") ?: true,
            allowViewCount = obj.readBool("allowViewCount", "AllowViewCount") ?: true
        )
    }

    fun normalizeFromJsonArray(raw: JsonArray?): List<LessonContent> {
        if (raw == null || raw.size() == 0) return emptyList()
        // Elements that are not objects, such as numbers or nested arrays, are skipped instead of
        // raising an error.
        return raw.mapNotNull { el ->
            if (!el.isJsonObject) return@mapNotNull null
            normalizeJsonObject(el.asJsonObject)
        }.filter { it.id > 0 && it.type > 0 }
    }

    fun normalizeItem(item: LessonContent): LessonContent {
        val resolvedType = when {
            // A non-positive type whose typeName is unknown is kept unchanged, and
            // normalizeContents then filters it out.
            item.type > 0 -> item.type
            else -> parseTypeName(item.typeName) ?: item.type
        }
        return item.copy(
            value = item.value?.trim()?.takeIf { it.isNotBlank() },
            title = item.title?.trim()?.takeIf { it.isNotBlank() },
            description = item.description?.trim()?.takeIf { it.isNotBlank() },
            type = resolvedType
        )
    }

    fun normalizeContents(contents: List<LessonContent>?): List<LessonContent>? {
        // Null and empty input are returned as given, so null stays null instead of becoming an
        // empty list.
        if (contents.isNullOrEmpty()) return contents
        return contents
            .map { normalizeItem(it) }
            .filter { it.id > 0 && it.type > 0 }
    }

    private fun parseTypeName(typeName: String?): Int? {
        // Matching ignores surrounding spaces and case, so "Quiz " maps to 6 and a null name
        // returns null at once.
        val n = typeName?.trim()?.lowercase() ?: return null
        return when (n) {
            "exam", "quiz" -> 6
            "flashcard" -> 7
            "meeting", "onlinemeeting" -> 8
            "forum", "chat" -> 9
            else -> null
        }
    }

    private fun JsonObject.readString(key: String, alt: String): String? =
        readElement(key, alt)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.readInt(key: String, alt: String): Int? {
        val el = readElement(key, alt) ?: return null
        if (el.isJsonNull) return null
        return try {
            when {
                el.isJsonPrimitive && el.asJsonPrimitive.isNumber -> el.asInt
                // String primitives are parsed as text, so "12" gives 12, while "12a" or a boolean
                // gives null.
                el.isJsonPrimitive -> el.asString.toIntOrNull()
                else -> null
            }
        } catch (e: Exception) {
            // Any exception from conversion becomes null, so one bad field falls back to its
            // default and does not abort the whole item.
            null
        }
    }

    private fun JsonObject.readBool(key: String, alt: String): Boolean? {
        val el = readElement(key, alt) ?: return null
        if (el.isJsonNull) return null
        return try {
            when {
                el.isJsonPrimitive && el.asJsonPrimitive.isBoolean -> el.asBoolean
                // Any other primitive counts as true only when its text equals "true" ignoring
                // case. So "TRUE" gives true, while "yes" or 1 gives false, and that false is kept
                // instead of being replaced by the default of true.
                el.isJsonPrimitive -> el.asString.equals("true", ignoreCase = true)
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    // A present key wins even when its value is null; alt is read only when key is absent.
    private fun JsonObject.readElement(key: String, alt: String): JsonElement? =
        when {
            has(key) -> get(key)
            has(alt) -> get(alt)
            else -> null
        }
}
