/*
 * Turns an event name, its raw payload and optional ids into an EngagementBarConfig that targets a
 * file, a channel or an event still to be resolved. buildConfig first normalizes the payload with
 * normalizeEventData, which rewrites bare URLs or JSON arrays into one JSON object carrying url
 * and videoUrl. It then flattens that object into a string map with parseJsonMap. From the map it
 * reads a file id and a media URL and picks a target in this order: file id, media binding,
 * channel id, then plain event. The object keeps no state, and each call uses only its arguments.
 */
package ir.selvilin.irana.mvvm.util

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementBarConfig
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementTargetType

/**
 * Resolves the engagement bar target (file, channel or event) from an event name and its payload.
 */
object EngagementTargetResolver {
    /**
     * Example: a bare http URL as eventData with fileId 0 becomes a url/videoUrl object. No file
     * id is parsed from it, but its media URL is non-blank, so the result is an event config named
     * ExFile with needsResolve set.
     */
    fun buildConfig(
        eventName: String?,
        eventData: String?,
        fileId: Long = 0L,
        channelId: Long = 0L,
        channelType: Int = 1,
        allowLike: Boolean = true,
        allowComment: Boolean = true,
        allowViewCount: Boolean = true,
        mediaUrlHint: String? = null,
    ): EngagementBarConfig {
        val normalizedEventData = normalizeEventData(
            eventData = eventData,
            eventName = eventName,
            mediaUrlHint = mediaUrlHint
        )
        val parsed = parseJsonMap(normalizedEventData)
        // A positive fileId argument beats any fileId or id in the payload. Zero or a negative
        // value falls back to parsing, and an unparsable value gives 0.
        val resolvedFileId = if (fileId > 0L) fileId else parseFileId(parsed)
        // URL keys in the payload take priority. The hint is used only when none of url, link,
        // videoUrl, filename or fileName holds text.
        val mediaUrl = extractMediaUrl(parsed).ifBlank { mediaUrlHint?.trim().orEmpty() }
        return when {
            resolvedFileId > 0L -> {
                // For a file target, eventName is dropped, but the normalized payload is still
                // passed along.
                EngagementBarConfig(
                    targetType = EngagementTargetType.FILE,
                    targetId = resolvedFileId,
                    fileId = resolvedFileId,
                    channelType = channelType,
                    channelId = channelId,
                    allowLike = allowLike,
                    allowComment = allowComment,
                    allowViewCount = allowViewCount,
                    eventName = null,
                    eventData = normalizedEventData
                )
            }

            else -> {
                val eventNameValue = eventName?.trim().orEmpty()
                val isGenericMediaEngagementEvent = isMediaEngagementEventName(eventNameValue)
                // This is true for the ExFile name, for any non-blank media URL, or for a
                // media-like event name when a channel id is known. Example: event "video" with no
                // URL and channelId 5 counts as media binding, while the same event with channelId
                // 0 does not.
                val isMediaBinding =
                    eventNameValue.equals("ExFile", ignoreCase = true) ||
                            mediaUrl.startsWith("http://", ignoreCase = true) ||
                            mediaUrl.startsWith("https://", ignoreCase = true) ||
                            mediaUrl.isNotBlank() ||
                            isGenericMediaEngagementEvent && channelId > 0L
                if (isMediaBinding) {
                    // Only when normalization produced nothing is the media URL wrapped here into
                    // a url/videoUrl object.
                    val effectiveEventData = normalizedEventData.ifBlank {
                        val safeMediaUrl = mediaUrl
                        if (safeMediaUrl.isNotEmpty()) {
                            urlJson(safeMediaUrl)
                        } else {
                            normalizedEventData
                        }
                    }
                    // A blank name becomes ExFile, so this path never carries an empty event name.
                    val effectiveEventName = eventNameValue.ifBlank { "ExFile" }
                    EngagementBarConfig(
                        targetType = 0,
                        fileId = 0L,
                        channelType = channelType,
                        channelId = channelId,
                        allowLike = allowLike,
                        allowComment = allowComment,
                        allowViewCount = allowViewCount,
                        eventName = effectiveEventName,
                        eventData = effectiveEventData,
                        needsResolve = true
                    )
                } else {
                   // Without media, a positive channel id makes the channel itself the target,
                   // with that id copied into both targetId and fileId.
                   if (channelId > 0L) {
                        EngagementBarConfig(
                            targetType = 1,
                            targetId = channelId,
                            fileId = channelId,
                            channelType = channelType,
                            channelId = channelId,
                            allowLike = allowLike,
                            allowComment = allowComment,
                            allowViewCount = allowViewCount,
                            eventName = null,
                            eventData = normalizedEventData
                        )
                    } else {
                        // Last case: the trimmed event name is kept as given, even if empty, and
                        // the config is marked with needsResolve.
                        EngagementBarConfig(
                            targetType = 0,
                            fileId = 0L,
                            channelType = channelType,
                            channelId = channelId,
                            allowLike = allowLike,
                            allowComment = allowComment,
                            allowViewCount = allowViewCount,
                            eventName = eventNameValue,
                            eventData = normalizedEventData,
                            needsResolve = true
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the presence of a key counts, not its value. Blank input, non-JSON text, an empty
     * array, or keys whose value is JSON null or nested all give false, because parseJsonMap drops
     * or never produces such entries.
     */
    fun hasExplicitEngagementFlags(eventData: String?): Boolean {
        val parsed = parseJsonMap(eventData) ?: return false
        return parsed.containsKey("allowLike") ||
                parsed.containsKey("allowComment") ||
                parsed.containsKey("allowViewCount")
    }

    /**
     * The result is always one of three things: an empty string, a JSON object string, or the
     * trimmed input unchanged.
     */
    fun normalizeEventData(eventData: String?, eventName: String? = null, mediaUrlHint: String? = null): String {
        val source = eventData?.trim().orEmpty()
        val hintUrl = mediaUrlHint?.trim().orEmpty()
        // With an empty payload, the hint alone becomes the payload; without a hint the result is
        // empty.
        if (source.isEmpty()) {
            return if (hintUrl.isNotEmpty()) {
                urlJson(hintUrl)
            } else {
                ""
            }
        }

        // Text not starting with { or [ is taken as a URL and wrapped. The hint is not used here,
        // since the text itself is non-empty.
        if (!source.startsWith("{") && !source.startsWith("[")) {
            val normalizedUrl = source.ifBlank { hintUrl }
            return if (normalizedUrl.isNotEmpty()) {
                urlJson(normalizedUrl)
            } else {
                source
            }
        }

        return try {
            val root = JsonParser.parseString(source)
            when {
                // Only the first element of a non-empty array is kept. asJsonObject throws if that
                // element is not an object, which lands in the catch below.
                root.isJsonArray && root.asJsonArray.size() > 0 -> {
                    val first = root.asJsonArray[0].asJsonObject
                    ensureUrlFields(first, hintUrl)
                    first.toString()
                }

                // The parsed object is changed in place to fill in a missing url or videoUrl
                // before it is serialized.
                root.isJsonObject -> {
                    val obj = root.asJsonObject
                    ensureUrlFields(obj, hintUrl)
                    obj.toString()
                }

                else -> source
            }
        } catch (_: Exception) {
            // For malformed JSON, or a non-object first array element, the hint URL is wrapped
            // instead, or the trimmed input is returned if there is no hint.
            val fallbackUrl = hintUrl
            if (fallbackUrl.isNotEmpty()) {
                urlJson(fallbackUrl)
            } else {
                source
            }
        }
    }

    /**
     * The same URL goes under both url and videoUrl, the shape that ensureUrlFields also
     * guarantees.
     */
    private fun urlJson(url: String): String {
        val obj = JsonObject()
        obj.addProperty("url", url)
        obj.addProperty("videoUrl", url)
        return obj.toString()
    }

    /**
     * Fills url and videoUrl only where they are missing or blank. The value is the object's first
     * URL-like field, or else the fallback, and nothing changes when neither exists. Example:
     * {"link":"a"} becomes {"link":"a","url":"a","videoUrl":"a"}.
     */
    private fun ensureUrlFields(obj: JsonObject, fallbackUrl: String) {
        val existingUrl = extractMediaUrl(obj.toMap()).ifBlank { fallbackUrl }
        if (existingUrl.isEmpty()) return

        val currentUrl = if (obj.has("url")) {
            // asString can throw for a non-primitive value; that exception reaches the catch in
            // normalizeEventData.
            obj.get("url")?.asString?.trim().orEmpty()
        } else {
            ""
        }
        if (currentUrl.isEmpty()) {
            obj.addProperty("url", existingUrl)
        }

        val currentVideoUrl = if (obj.has("videoUrl")) {
            obj.get("videoUrl")?.asString?.trim().orEmpty()
        } else {
            ""
        }
        if (currentVideoUrl.isEmpty()) {
            obj.addProperty("videoUrl", existingUrl)
        }
    }

    /**
     * Key order sets priority: the first non-blank value among these keys is returned trimmed. A
     * null map or no match gives an empty string.
     */
    private fun extractMediaUrl(parsed: Map<String, String>?): String {
        if (parsed == null) return ""
        listOf("url", "link", "videoUrl", "filename", "fileName").forEach { key ->
            val value = parsed[key]?.trim().orEmpty()
            if (value.isNotEmpty()) {
                return value
            }
        }
        return ""
    }

    /**
     * Case and surrounding spaces are ignored, so " ExFile " matches.
     */
    private fun isMediaEngagementEventName(eventName: String): Boolean {
        return when (eventName.trim().lowercase()) {
            "file", "video", "image", "exfile", "selectedimage" -> true
            else -> false
        }
    }

    /**
     * Blank input gives null. Non-JSON text or unparsable JSON becomes a single url entry, and an
     * array uses its first element. Other JSON, such as an empty array or a bare number, gives
     * null.
     */
    private fun parseJsonMap(raw: String?): Map<String, String>? {
        val input = raw?.trim().orEmpty()
        if (input.isEmpty()) return null
        if (!input.startsWith("{") && !input.startsWith("[")) {
            return mapOf("url" to input)
        }
        return try {
            val root = JsonParser.parseString(input)
            when {
                root.isJsonArray && root.asJsonArray.size() > 0 -> root.asJsonArray[0].asJsonObject.toMap()
                root.isJsonObject -> root.asJsonObject.toMap()
                else -> null
            }
        } catch (_: Exception) {
            mapOf("url" to input)
        }
    }

    /**
     * Only primitive values are kept, as strings, so 12 becomes "12". Nested objects, arrays and
     * JSON nulls are dropped.
     */
    private fun JsonObject.toMap(): Map<String, String> {
        val out = linkedMapOf<String, String>()
        entrySet().forEach { (k, v) ->
            if (!v.isJsonNull && v.isJsonPrimitive) {
                out[k] = v.asString
            }
        }
        return out
    }

    private fun parseFileId(parsed: Map<String, String>?): Long {
        if (parsed == null) return 0L
        // fileId is preferred over id. A missing or non-numeric value gives 0, which buildConfig
        // treats as having no file.
        val fileIdRaw = parsed["fileId"] ?: parsed["id"] ?: return 0L
        return fileIdRaw.toLongOrNull() ?: 0L
    }
}
