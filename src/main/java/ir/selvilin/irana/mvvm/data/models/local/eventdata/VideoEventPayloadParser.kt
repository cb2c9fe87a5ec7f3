/*
 * Turns a raw video event payload string into VideoEventData. Blank input gives an empty result,
 * plain text is taken as the URL, and JSON goes to parseArray or parseObject. Both object paths
 * read the same playback and permission flags through optBool and optBoolDefaultTrue, each with
 * its own default. Any exception from malformed JSON or an unexpected element type is caught in
 * parse and gives an empty VideoEventData.
 */
package ir.selvilin.irana.mvvm.data.models.local.eventdata

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

object VideoEventPayloadParser {

    /**
     * One Gson instance serves every call, and it is used here only to read JSON trees.
     */
    private val gson = Gson()

    fun parse(raw: String?): VideoEventData {
        // Null input and whitespace-only input both become an empty string, so they share the
        // empty result below.
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) {
            return VideoEventData()
        }

        // A payload that is not JSON is taken as the video URL itself
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            return VideoEventData(
                url = trimmed,
                videoUrl = trimmed,
            )
        }

        // The first character picks the JSON path. Because of the trim above, leading whitespace
        // does not hide a bracket.
        return try {
            if (trimmed.startsWith("[")) {
                parseArray(trimmed)
            } else {
                parseObject(gson.fromJson(trimmed, JsonObject::class.java))
            }
        } catch (e: Exception) {
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) VideoEventData() else {
                VideoEventData(url = trimmed, videoUrl = trimmed)
            }
        }
    }

    private fun parseArray(text: String): VideoEventData {
        // Only the first array element is used, and it must be an object; if it is not,
        // asJsonObject throws and parse returns an empty result. A blank url falls back to
        // fileName, so [{"url":" ","fileName":"a.mp4"}] gives "a.mp4" for both fields.
        val arr = gson.fromJson(text, JsonArray::class.java) ?: return VideoEventData()
        if (arr.size() == 0) return VideoEventData()
        val first = arr[0].asJsonObject
        val url = first["url"]?.asString?.trim().orEmpty()
        return VideoEventData(
            url = url.ifBlank { first["fileName"]?.asString?.trim().orEmpty() },
            videoUrl = url.ifBlank { first["fileName"]?.asString?.trim().orEmpty() },
        )
    }

    private fun parseObject(obj: JsonObject): VideoEventData {
        // A payload tagged with type "video" that has a url uses that url for both fields and
        // leaves fileId unset. A url that cannot be read as a string throws, which ends in the
        // empty result from parse.
        if (obj.has("type") && obj["type"]?.asString == "video" && obj.has("url")) {
            val url = obj["url"].asString.trim()
            return VideoEventData(
                url = url,
                videoUrl = url,
                autoplay = obj.optBool("autoplay", false),
                controls = obj.optBool("controls", true),
                loop = obj.optBool("loop", false),
                muted = obj.optBool("muted", false),
                fullscreenOnPlay = obj.optBool("fullscreenOnPlay", false),
                allowDownload = obj.optBoolDefaultTrue("allowDownload", "showDownloadButton"),
                allowShare = obj.optBoolDefaultTrue("allowShare", "showShareButton"),
                allowLike = obj.optBoolDefaultTrue("allowLike"),
                allowComment = obj.optBoolDefaultTrue("allowComment"),
                allowViewCount = obj.optBoolDefaultTrue("allowViewCount"),
            )
        }

        // url wins over videoUrl for the playback address, while videoUrl wins for the display
        // one. {"url":"a","videoUrl":"b"} gives url a and videoUrl b, and {"videoUrl":"b"} gives b
        // for both.
        var videoUrl = obj["url"]?.asString?.trim().orEmpty()
        if (videoUrl.isBlank()) videoUrl = obj["videoUrl"]?.asString?.trim().orEmpty()

        var displayUrl = obj["videoUrl"]?.asString?.trim().orEmpty()
        if (displayUrl.isBlank()) displayUrl = videoUrl

        // A missing or null fileId gives 0. A value that asInt rejects is read again as a string,
        // and text that is not an integer, such as "12.5", also gives 0.
        val fileId = if (obj.has("fileId") && !obj["fileId"].isJsonNull) {
            try {
                obj["fileId"].asInt
            } catch (e: Exception) {
                obj["fileId"].asString.toIntOrNull() ?: 0
            }
        } else {
            0
        }

        return VideoEventData(
            url = videoUrl,
            fileId = fileId,
            videoUrl = displayUrl,
            autoplay = obj.optBool("autoplay", false),
            controls = obj.optBool("controls", true),
            loop = obj.optBool("loop", false),
            muted = obj.optBool("muted", false),
            fullscreenOnPlay = obj.optBool("fullscreenOnPlay", false),
            allowDownload = obj.optBoolDefaultTrue("allowDownload", "showDownloadButton"),
            allowShare = obj.optBoolDefaultTrue("allowShare", "showShareButton"),
            allowLike = obj.optBoolDefaultTrue("allowLike"),
            allowComment = obj.optBoolDefaultTrue("allowComment"),
            allowViewCount = obj.optBoolDefaultTrue("allowViewCount"),
        )
    }

    private fun JsonObject.optBool(key: String, default: Boolean): Boolean {
        // A missing or null key gives the default. Gson reads a string as text, so "true" reads as
        // true and any other string as false. The catch covers values that cannot be read as a
        // boolean at all.
        if (!has(key) || this[key].isJsonNull) return default
        return try {
            this[key].asBoolean
        } catch (e: Exception) {
            default
        }
    }

    // The first key present decides; missing or unreadable values count as true
    private fun JsonObject.optBoolDefaultTrue(vararg keys: String): Boolean {
        // Keys are tried in order and null values are skipped, so
        // {"allowDownload":null,"showDownloadButton":false} gives false.
        for (key in keys) {
            if (has(key) && !this[key].isJsonNull) {
                return try {
                    this[key].asBoolean
                } catch (e: Exception) {
                    true
                }
            }
        }
        return true
    }
}
