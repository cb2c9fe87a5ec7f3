package ir.selvilin.irana.controller.extention

import ir.selvilin.irana.controller.utils.formatJalali

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The calendar's local date and time in ISO form, e.g. "2024-03-05T14:30:00". */
fun Calendar.isoDateTimeString(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(time)

/** The calendar's Persian (Jalali) date, year first, e.g. "1402-12-15" for delimiter "-". */
fun Calendar.getPersianCompleteDate(delimiter: String = "/"): String = formatJalali(time, delimiter)

object PersianNumberFormat {
    /** Persian and Arabic-Indic digits become Latin digits (as the server reads them). */
    fun formatPersianNumber(text: String): String = text.map {
        when (it) {
            in '۰'..'۹' -> '0' + (it - '۰')
            in '٠'..'٩' -> '0' + (it - '٠')
            else -> it
        }
    }.joinToString("")
}
