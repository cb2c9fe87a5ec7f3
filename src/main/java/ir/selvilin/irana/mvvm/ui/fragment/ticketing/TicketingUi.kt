/*
 * Turns ticket status codes, server date strings, byte counts and attachment names into labels,
 * colors and actions for the ticketing screens. Status codes 0 to 4 get the same color in
 * statusColor as the matching chip id gets in filterChipColor, so status badges and filter chips
 * match. Date display always goes through parseServerDate before formatDateTime builds the text.
 * Opening an attachment relies on mimeTypeForName and a FileProvider authority built from the
 * package name. The object holds no mutable state.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.graphics.ColorUtils
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketFileItem
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketListItem
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TicketingUi {

    /**
     * Each chip pairs an id, which filterChipColor reads, with a label and a status constant; the
     * first chip carries null instead of a status.
     */
    val filterChips: List<TicketingFilterChip> = listOf(
        TicketingFilterChip("all", "همه", null),
        TicketingFilterChip("wait", "منتظر شما", TicketingConsts.STATUS_PENDING_CUSTOMER),
        TicketingFilterChip("open", "باز", TicketingConsts.STATUS_OPEN),
        TicketingFilterChip("progress", "در حال بررسی", TicketingConsts.STATUS_IN_PROGRESS),
        TicketingFilterChip("resolved", "حل\u200cشده", TicketingConsts.STATUS_RESOLVED),
        TicketingFilterChip("closed", "بسته", TicketingConsts.STATUS_CLOSED)
    )

    /**
     * Status 2 always shows the fixed waiting label and ignores the server text; other statuses
     * use a non-blank statusLabel, else fallbackStatus, so status 3 with a blank label gets
     * fallbackStatus(3).
     */
    fun customerStatusLabel(item: AppTicketListItem): String =
        if (item.status.toInt() == 2)
            "منتظر شما"
        else
            item.statusLabel?.takeIf { it.isNotBlank() } ?: fallbackStatus(item.status)

    /**
     * Codes outside 0..4 yield an empty string.
     */
    fun fallbackStatus(status: Short): String = when (status.toInt()) {
        0 -> "باز"
        1 -> "در حال بررسی"
        2 -> "منتظر شما"
        3 -> "حل\u200cشده"
        4 -> "بسته"
        else -> ""
    }

    /**
     * Only codes outside 0..4 use the accent argument, whose default equals the color for status
     * 0.
     */
    fun statusColor(status: Short, accent: Int = Color.parseColor("#2980B9")): Int = when (status.toInt()) {
        2 -> Color.parseColor("#E67E22")
        3 -> Color.parseColor("#27AE60")
        4 -> Color.parseColor("#7F8C8D")
        1 -> Color.parseColor("#8E44AD")
        0 -> Color.parseColor("#2980B9")
        else -> accent
    }

    fun filterChipColor(id: String): Int = when (id) {
        "closed" -> Color.parseColor("#7F8C8D")
        "progress" -> Color.parseColor("#8E44AD")
        "resolved" -> Color.parseColor("#27AE60")
        "open" -> Color.parseColor("#2980B9")
        "wait" -> Color.parseColor("#E67E22")
        else -> Color.parseColor("#546E7A")
    }

    /**
     * Each call builds and sets a new background, so it can be called again whenever selection
     * changes; the corner radius is 18dp converted to pixels.
     */
    fun applyFilterChipStyle(tv: TextView, chipId: String, selected: Boolean) {
        val color = filterChipColor(chipId)
        val density = tv.resources.displayMetrics.density
        val radius = 18f * density
        val drawable = GradientDrawable().apply {
            cornerRadius = radius
            if (selected) {
                setColor(color)
                tv.setTextColor(Color.WHITE)
            } else {
                // Unselected chips get a faint fill (alpha 28 of 255) plus a stroke at alpha 90,
                // with text in the chip color.
                setColor(ColorUtils.setAlphaComponent(color, 28))
                setStroke(
                    (1.2f * density).toInt().coerceAtLeast(1),
                    ColorUtils.setAlphaComponent(color, 90)
                )
                tv.setTextColor(color)
            }
        }
        tv.background = drawable
    }

    /**
     * Asks for every shared picker permission except READ_MEDIA_AUDIO.
     */
    fun filePickerPermissions(): Array<String> =
        PermissionManager.allFilePickerPermissions.filter { it != Manifest.permission.READ_MEDIA_AUDIO }
            .toTypedArray()

    fun hasFilePickerAccess(context: Context): Boolean {
        val perms = filePickerPermissions()
        // An empty permission list counts as access.
        return perms.isEmpty() || PermissionManager.hasPermissions(context, *perms)
    }

    /**
     * Returns epoch milliseconds, or null when the input is blank or no format matches.
     */
    fun parseServerDate(raw: String?): Long? {
        if (raw.isNullOrBlank()) return null
        val s = raw.trim()

        // 1) فرمت سرور: T با فاصله جایگزین و تا ثانیه کوتاه می‌شود
        val cleanedServer = s.replace('T', ' ').take(19)
        // Turning T into a space and keeping 19 characters drops fractional seconds and any zone
        // suffix before the calendar helper tries the string.
        UserCalendarDateHelper.parseServerDate(cleanedServer)?.let { return it }

        // 2) الگوهای ISO با ثانیهٔ اعشاری و بدون آن، به وقت تهران
        val candidates = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        )
        // The fallback patterns read the untrimmed-of-suffix text strictly in Tehran time; a
        // pattern that throws is skipped and the first success wins.
        val tz = TimeZone.getTimeZone("Asia/Tehran")
        for (pattern in candidates) {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = tz
                    isLenient = false
                }
                sdf.parse(s)?.let { return it.time }
            } catch (_: Exception) {
            }
        }
        return null
    }

    fun formatDateTime(raw: String?): String {
        // Parse failure gives an empty string; day and time are joined by two spaces.
        val ms = parseServerDate(raw) ?: return ""
        val dayPart = UserCalendarDateHelper.formatDayLabel(ms, true)
        val timePart = UserCalendarDateHelper.formatTime(ms)
        return "$dayPart  $timePart"
    }

    /**
     * Produces exactly the same text as formatDateTime.
     */
    fun formatRelativeOrDate(raw: String?): String = formatDateTime(raw)

    /**
     * Zero or negative gives an empty string. For example, 1536 bytes is 1.5 KB and prints as "2
     * KB", while 1572864 bytes is 1536 KB and prints as "1.5 MB".
     */
    fun formatFileSize(bytes: Int): String {
        if (bytes <= 0) return ""
        val kb = bytes / 1024.0
        return if (kb < 1024) {
            "%.0f KB".format(Locale.US, kb)
        } else {
            "%.1f MB".format(Locale.US, kb / 1024.0)
        }
    }

    /**
     * A title or URL ending in a listed image extension counts, in any letter case.
     */
    fun isImageAttachment(file: AppTicketFileItem): Boolean =
        isImageName(file.title) || isImageName(file.url)

    fun isImageName(name: String?): Boolean {
        val lower = name?.lowercase(Locale.US).orEmpty()
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") ||
            lower.endsWith(".png") || lower.endsWith(".gif") ||
            lower.endsWith(".webp") || lower.endsWith(".bmp")
    }

    fun mimeTypeForName(name: String?): String {
        val ext = name?.substringAfterLast('.', "")?.lowercase(Locale.US).orEmpty()
        if (ext.isBlank()) return "*/*"
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(ext) ?: "*/*"
    }

    fun openLocalFile(context: Context, file: File) {
        if (!file.exists()) {
            Toast.makeText(context, "فایل پیدا نشد.", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // FileProvider throws when the authority or file path is not configured; that case,
            // and the case where no app can view the file, share one toast.
            val uri: Uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                file
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeTypeForName(file.name))
                // The read grant lets the chosen viewer open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "باز کردن فایل با"))
        } catch (_: Exception) {
            Toast.makeText(context, "برنامه\u200cای برای باز کردن این فایل پیدا نشد.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Reports whether the manifest requests CAMERA, not whether it is granted; any lookup failure
     * returns false.
     */
    fun isCameraDeclared(context: Context): Boolean {
        return try {
            val pi = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            )
            pi.requestedPermissions?.contains(Manifest.permission.CAMERA) == true
        } catch (_: Exception) {
            false
        }
    }
}
