/*
 * Asset paths for the app's font names, each pointing at either the regular or the bold IRANSans
 * file, plus a resolver that picks one of those two from a free-form key.
 */
package ir.selvilin.irana.mvvm.data.models.constants

import ir.selvilin.irana.model.enums.FontFamily

/** مسیرهای پیش‌فرض فونت؛ همه از ایران سنس استفاده می‌کنند */
const val FONT_PATH_DEFAULT = "Fonts/IRANSans.ttf"
const val FONT_PATH_DN = "Fonts/IRANSans.ttf"
const val FONT_PATH_DN_BOLD = "Fonts/IRANSans_Bold.ttf"
const val FONT_PATH_BOLD = "Fonts/IRANSans_Bold.ttf"

/** مسیرهای ایران یکان در assets */
const val FONT_IRAN_YEKAN_LIGHT = "Fonts/IRANSans.ttf"
const val FONT_IRAN_YEKAN_REGULAR = "Fonts/IRANSans.ttf"
const val FONT_IRAN_YEKAN_BOLD = "Fonts/IRANSans_Bold.ttf"

/** مسیرهای SANS */
const val FONT_PATH_SANS = "Fonts/IRANSans.ttf"
const val FONT_PATH_SANS_BOLD = "Fonts/IRANSans_Bold.ttf"
const val FONT_PATH_SANS_MEDIUM = "Fonts/IRANSans.ttf"
const val FONT_PATH_SANS_LIGHT = "Fonts/IRANSans.ttf"

/** مسیرهای Peyda */
const val FONT_PEYDA_THIN = "Fonts/IRANSans.ttf"
const val FONT_PEYDA_EXTRA_LIGHT = "Fonts/IRANSans.ttf"
const val FONT_PEYDA_LIGHT = "Fonts/IRANSans.ttf"
const val FONT_PEYDA_MEDIUM = "Fonts/IRANSans.ttf"
const val FONT_PEYDA_REGULAR = "Fonts/IRANSans.ttf"
const val FONT_PEYDA_SEMI_BOLD = "Fonts/IRANSans_Bold.ttf"
const val FONT_PEYDA_BOLD = "Fonts/IRANSans_Bold.ttf"
const val FONT_PEYDA_EXTRA_BOLD = "Fonts/IRANSans_Bold.ttf"
const val FONT_PEYDA_BLACK = "Fonts/IRANSans_Bold.ttf"

/**
 * مسیر asset فونت ایران سنس (شامل Bold وقتی مقدار لاتین شبیه bold باشد).
 * [fontKey]: کلید فونت، مثلاً "peyda" یا "peyda_bold".
 */
fun resolveIranSansAssetPath(fontKey: String?): String {
    // Null becomes empty, and trimming and lowercasing let " Peyda_Bold " match like "peyda_bold".
    val key = fontKey?.trim()?.lowercase().orEmpty()
    // Default and SANS keys return regular before any bold check.
    if (key.isEmpty() || key == FontFamily.Default.value || key == FontFamily.SANS.value) {
        return FONT_IRAN_YEKAN_REGULAR
    }
    // Markers are matched as substrings, so "peyda_semibold" hits "bold" and returns the bold
    // file.
    val boldMarkers =
        listOf(
            "bold",
            "black",
            "extra_bold",
            "extrabold",
            "semi_bold",
            "semibold",
            FontFamily.DN_BOLD.value,
            FontFamily.SANS_BOLD.value
        )
    return if (boldMarkers.any { key.contains(it) }) {
        FONT_IRAN_YEKAN_BOLD
    } else {
        // Keys with no marker, such as "peyda" or unknown names, fall back to regular.
        FONT_IRAN_YEKAN_REGULAR
    }
}
