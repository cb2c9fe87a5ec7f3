/*
 * Separates server storage keys from user-facing file names and local emoji captions, and converts
 * byte sizes to and from readable labels. pick runs each candidate through extractFromPossibleJson
 * and then isValid, and returns the first key that passes. displayFileName and
 * resolveOriginalFromServer apply the opposite test: they keep a name only when isValid rejects
 * it, and they strip the ApiUpload_ prefix. normalizeFileSize and parseToBytes convert between
 * byte counts and "N.N UNIT" labels in steps of 1024. downloadSizeLabel combines both with a
 * MediaDownloadProgress. The object holds no mutable state.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow
import org.json.JSONObject

/**
 * کلید ذخیره‌سازی فایل روی سرور — نه عنوان پیام در UI و نه emoji/کپشن موضعی.
 */
object ChatServerFileKey {

    /** سرور نباید چنین کلیداتی داشته باشد (رشتهٔ بد). */
    private val KNOWN_BAD_BODIES = listOf(
        "یک رسانه جدید برای شما ارسال کرد"
    )

    /**
     * Leading emoji that mark a string as a local caption; every non-empty localCaptionForType
     * result starts with one of these.
     */
    private val LOCAL_CAPTION_PREFIXES = listOf(
        "📷",
        "📄",
        "📎",
        "🎥",
        "🎬",
        "🎤",
        "🎵",
        "😊",
        "📹"
    )

    /**
     * Matches a trailing extension of 1 to 8 ASCII letters or digits, such as ".pdf" in "my
     * report.pdf".
     */
    private val FILE_EXT = Regex("\\.[A-Za-z0-9]{1,8}$")

    /**
     * Runs the rejections first: over 400 chars, emoji caption, ApiUpload_ prefix, known bad body,
     * or Arabic-script or spaced text without an extension. Then it accepts an extension, 32 or
     * more hex or dash chars, or 8 to 200 chars with no space or Arabic script. For example, "abc"
     * falls through to false.
     */
    fun isValid(key: String?): Boolean {
        if (key.isNullOrBlank()) return false
        var cleaned = key.trim()
        if (cleaned.length > 400) return false
        if (isEmojiOrLocalCaption(cleaned)) return false
        if (cleaned.startsWith("ApiUpload_", ignoreCase = true)) return false
        KNOWN_BAD_BODIES.any { bad -> return@any cleaned.contains(bad) }.let { if (it) return false }
        // 0x0600..0x06FF is the Unicode Arabic block, which covers Persian letters.
        if (cleaned.any { it.code in 0x0600..0x06FF } && !FILE_EXT.containsMatchIn(cleaned)) return false
        if (cleaned.contains(' ') && !FILE_EXT.containsMatchIn(cleaned)) return false
        if (FILE_EXT.containsMatchIn(cleaned)) return true
        if (Regex("[0-9a-fA-F-]{32,}").matches(cleaned)) return true
        if (cleaned.length in 8..200 && !cleaned.contains(' ') &&
            cleaned.none { it.code in 0x0600..0x06FF }
        ) return true
        return false
    }

    /**
     * Blank input counts as not a caption, so callers must test for blank on their own.
     */
    fun isEmojiOrLocalCaption(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        val t = value.trim()
        if (t.isNotEmpty()) {
            val c = t[0]
            // high surrogates of common emoji blocks
            if (c == '\uD83D' || c == '\uD83C' || c == '\uD83E') return true
        }
        return LOCAL_CAPTION_PREFIXES.any { t.startsWith(it) }
    }

    /**
     * A JSON object yields its fileName field, or raw when that field is absent, or null when the
     * field is blank. Any unparsable input comes back unchanged.
     */
    fun extractFromPossibleJson(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        return try {
            JSONObject(raw).optString("fileName", raw).ifBlank { null }
        } catch (_: Exception) {
            raw
        }
    }

    fun pick(vararg candidates: String?): String? {
        for (c in candidates) {
            // The key is trimmed after JSON extraction, so padding inside a fileName field does
            // not make it fail isValid.
            val key = extractFromPossibleJson(c)?.trim()
            if (!key.isNullOrEmpty() && isValid(key)) return key
        }
        return null
    }

    /** کپشن موضعی — فقط UI، هرگز به سرور. */
    fun localCaptionForType(messageType: Int): String = when (messageType) {
        // Type 5 and unknown types give an empty string.
        1 -> "📷 عکس"
        2 -> "🎤 پیام صوتی"
        3 -> "🎥 فیلم"
        4 -> "📎 فایل"
        6 -> "😊 استیکر"
        else -> ""
    }

    /**
     * Only these two casings are removed, while isValid rejects the prefix in any casing.
     */
    fun stripApiUploadPrefix(name: String): String =
        name.removePrefix("ApiUpload_").removePrefix("apiupload_")

    /**
     * نام نمایش داخل حباب — فقط نام اصلی (originalFileName یا عنوان کاربر)، نه hash سرور.
     */
    fun displayFileName(
        originalFileName: String?,
        fileName: String?,
        content: String?
    ): String {
        // Priority is originalFileName, then fileName, then content. The last two count only when
        // they do not look like a server key or a caption.
        originalFileName?.trim()?.takeIf { it.isNotBlank() }?.let { return stripApiUploadPrefix(it) }
        fileName?.trim()
            ?.takeIf { it.isNotBlank() && !isValid(it) && !isEmojiOrLocalCaption(it) }
            ?.let { return stripApiUploadPrefix(it) }
        content?.trim()
            ?.takeIf { it.isNotBlank() && !isValid(it) && !isEmojiOrLocalCaption(it) }
            ?.let { return stripApiUploadPrefix(it) }
        return "📄 فایل"
    }

    fun normalizeFileSize(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        val t = raw.trim()
        if (t.endsWith("%")) return t
        if (t.any { it.isLetter() }) return t
        val bytes = t.toLongOrNull() ?: return t
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Floor of log base 1024. For example, 1536 bytes gives group 1 and value 1.5, so the
        // label is "1.5 KB". 2048 bytes formats as "2.0 KB" and then becomes "2 KB".
        val group = (log10(bytes.toDouble()) / log10(1024.0)).toInt().coerceIn(0, units.lastIndex)
        val value = bytes / 1024.0.pow(group.toDouble())
        val formatted = String.format(Locale.US, "%.1f %s", value, units[group])
        return formatted.replace(".0 ", " ")
    }

    /**
     * نام اصلی از سرور — [originalFileName]، یا [spFileNameOrTitle] وقتی کلید سرور یا کپشن موضعی نباشد.
     */
    fun resolveOriginalFromServer(
        originalFileName: String?,
        spFileNameOrTitle: String?
    ): String? {
        originalFileName?.trim()?.takeIf { it.isNotBlank() }?.let {
            return stripApiUploadPrefix(it)
        }
        spFileNameOrTitle?.trim()?.takeIf { it.isNotBlank() }?.let { raw ->
            if (isEmojiOrLocalCaption(raw)) return null
            // An ApiUpload_ name is kept as an original name even though isValid would reject it.
            if (raw.startsWith("ApiUpload_", ignoreCase = true)) return stripApiUploadPrefix(raw)
            if (isValid(raw)) return null
            return stripApiUploadPrefix(raw)
        }
        return null
    }

    fun parseToBytes(readable: String?): Long? {
        if (readable.isNullOrBlank()) return null
        val t = readable.trim()
        if (t.endsWith("%")) return null
        // A bare integer is read as bytes, and a negative integer gives null.
        t.toLongOrNull()?.let { return if (it >= 0) it else null }
        val parts = Regex("\\s+").split(t)
        if (parts.isEmpty()) return null
        // A comma is accepted as the decimal point, so "1,5 MB" gives 1.5 × 1048576 = 1572864.
        val num = parts[0].replace(',', '.').toDoubleOrNull() ?: return null
        val unit = parts.getOrNull(1)?.uppercase(Locale.US) ?: "B"
        val mult = when {
            unit.startsWith("TB") -> 1024.0 * 1024.0 * 1024.0 * 1024.0
            unit.startsWith("GB") -> 1024.0 * 1024.0 * 1024.0
            unit.startsWith("MB") -> 1024.0 * 1024.0
            unit.startsWith("KB") -> 1024.0
            unit.startsWith("B") -> 1.0
            else -> return null
        }
        return (num * mult).toLong().coerceAtLeast(0)
    }

    /** مثلاً «11.6 MB / 18.6 GB» هنگام دانلود، یا «18.6 GB» آماده. */
    fun downloadSizeLabel(progress: MediaDownloadProgress?, knownFileSize: String?): String? {
        val knownBytes = parseToBytes(knownFileSize)
        val normalizedKnown = normalizeFileSize(knownFileSize)
            ?: knownFileSize?.takeIf { it.isNotBlank() }
        if (progress != null) {
            // Prefers the total reported by the download, then the parsed known size.
            val total = when {
                progress.totalBytes > 0 -> progress.totalBytes
                knownBytes != null && knownBytes > 0 -> knownBytes
                else -> 0L
            }
            if (total > 0) {
                // Clamping keeps an overshooting read from showing more than the total.
                val read = progress.bytesRead.coerceIn(0, total)
                val readLabel = normalizeFileSize(read.toString()) ?: "$read B"
                val totalLabel = normalizeFileSize(total.toString())
                    ?: normalizedKnown
                    ?: "$total B"
                return "$readLabel / $totalLabel"
            }
            // With no total known, shows the bytes read alone, or against the raw known label.
            if (progress.bytesRead > 0) {
                val readLabel = normalizeFileSize(progress.bytesRead.toString())
                    ?: "${progress.bytesRead} B"
                return if (true == normalizedKnown?.isNotBlank()) {
                    "$readLabel / $normalizedKnown"
                } else {
                    readLabel
                }
            }
        }
        // Reached with no progress, or with nothing read and no total.
        return normalizedKnown
    }
}
