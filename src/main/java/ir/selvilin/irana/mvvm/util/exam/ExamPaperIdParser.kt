/*
 * Extracts an exam paper id and its metadata from a raw payload that is either a bare positive
 * integer or a JSON object. parseMeta reuses parsePaperId for the id and reads the title and
 * publish flag only from JSON. It falls back to defaults when parsing fails.
 */
package ir.selvilin.irana.mvvm.util.exam

import org.json.JSONObject

object ExamPaperIdParser {

    fun parsePaperId(raw: String?): Int? {
        if (raw.isNullOrBlank()) return null
        val text = raw.trim()
        // "42" returns 42, while "0" or "-3" falls through and, not being JSON, yields null.
        text.toIntOrNull()?.takeIf { it > 0 }?.let { return it }
        if (!text.startsWith("{")) return null
        return try {
            val obj = JSONObject(text)
            // First positive id among the known key spellings
            listOf("paperId", "PaperId", "examId", "ExamId").firstNotNullOfOrNull { key ->
                obj.optInt(key, 0).takeIf { it > 0 }
            }
        } catch (e: Exception) {
            null
        }
    }

    fun parseMeta(raw: String?): ExamPaperMeta {
        if (raw.isNullOrBlank()) return ExamPaperMeta(paperId = null)
        val paperId = parsePaperId(raw)
        if (!raw.trim().startsWith("{")) {
            return ExamPaperMeta(paperId = paperId)
        }
        return try {
            val obj = JSONObject(raw)
            val title = obj.optString("paperTitle", obj.optString("PaperTitle", ""))
            val isPublished = if (obj.has("isPublished") || obj.has("IsPublished")) {
                // The lower-case key wins when present; otherwise the capitalised key is read,
                // defaulting to true.
                obj.optBoolean("isPublished", obj.optBoolean("IsPublished", true))
            } else true
            ExamPaperMeta(
                paperId = paperId,
                paperTitle = title,
                isPublished = isPublished,
            )
        } catch (e: Exception) {
            ExamPaperMeta(paperId = paperId)
        }
    }
}
