package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

/**
 * ساختار داده‌ای برای نگهداری طول و عرض جغرافیایی.
 * این کلاس برای آنالیز داده‌های JSON در رویداد مسیریابی استفاده می‌شود.
 *
 * @property latitude مختصات عرض جغرافیایی محل مقصد به صورت رشته‌ای.
 * @property longitude مختصات طول جغرافیایی محل مقصد به صورت رشته‌ای.
 */
data class MapLocationData(
    val latitude: String?,
    val longitude: String?
)
