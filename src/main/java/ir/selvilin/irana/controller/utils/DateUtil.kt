/*
 * Formats the current moment and converts dates between the Gregorian and Jalali (Persian)
 * calendars, using java.util Calendar and SimpleDateFormat together with the PersianDate library.
 * Most conversions split a delimited string into year, month and day fields. They pass these to
 * PersianDate's jalali_to_gregorian or gregorian_to_jalali, then rebuild a "y/m/d" string and,
 * where a Date is needed, parse it back with SimpleDateFormat. Weekday helpers map days onto a
 * Saturday-first index 0..6, so dateForPersianWeekday can shift today's Calendar by the
 * difference, and formatJalali renders the resulting Date as a zero-padded Jalali string. Nothing
 * is shared between calls; each function reads the clock afresh.
 */
package ir.selvilin.irana.controller.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.joda.time.Period
import org.joda.time.PeriodType

import saman.zamani.persiandate.PersianDate
import saman.zamani.persiandate.PersianDateFormat

/**
 * Locale.US keeps the digits ASCII whatever the device locale is.
 */
fun currentDate(dateFormat: String = "yyyy-MM-dd"): String {
    val currentDate = Date()
    val dateFormat: DateFormat = SimpleDateFormat(dateFormat, Locale.US)
    return dateFormat.format(currentDate)
}

fun persianCurrentDate(dateFormat: String = "Y/m/d"): String {
    val persianDate = PersianDate()
    val dateFormat = PersianDateFormat(dateFormat)
    return dateFormat.format(persianDate)
}

/**
 * "hh" is the 12-hour clock and no AM/PM marker is added, so 13:05:00 and 01:05:00 both print as
 * "01:05:00".
 */
fun currentTime(): String {
    return SimpleDateFormat("hh:mm:ss", Locale.US).format(Date())
}

fun currentTime24Format(): String {
    return SimpleDateFormat("HH:mm", Locale.US).format(Date())
}

fun twoDigitHours() {

}

/**
 * Reads the first "/"-separated field of the "Y/m/d" output, which is the Jalali year.
 */
fun currentPersianYear(): String {
    val persianDate = PersianDate()
    val fmt = PersianDateFormat("Y/m/d")
    return fmt.format(persianDate).split("/")[0]
}

fun currentPersianDay(): String {
    val persianDate = PersianDate()
    val fmt = PersianDateFormat("Y/m/d")
    return fmt.format(persianDate).split("/")[2]
}

/**
 * Parses dateStr with the given pattern, reads the Gregorian year, month and day back out as
 * numbers, converts them to Jalali, and builds a PersianDate only to ask for monthName(). A null
 * or empty dateStr returns the literal text "null". Text that does not match the pattern throws
 * ParseException.
 */
fun getPersianMonthName(
    format: String = "d/M/yyyy hh:mm:ss aa",
    dateStr: String? = null,
): String {
    return if (!dateStr.isNullOrEmpty()) {
        val simpleDateFormat = SimpleDateFormat(format)
        val d = simpleDateFormat.parse(dateStr)!!
        val sdfYear = SimpleDateFormat("yyyy")
        val sdfMonth = SimpleDateFormat("MM")
        val sdfDay = SimpleDateFormat("dd")
        val persianDate = PersianDate()
        val jalaliDate = persianDate.gregorian_to_jalali(
            sdfYear.format(d).toInt(),
            sdfMonth.format(d).toInt(),
            sdfDay.format(d).toInt()
        )
        val persian = PersianDate().initJalaliDate(
            jalaliDate[0].toInt(),
            jalaliDate[1].toInt(),
            jalaliDate[2].toInt()
        )
        persian.monthName()
    } else {
        "null"
    }
}

fun getWeekDayNameFromPersian(
    date: String,
    delimiter: String = "/",
    dateFormatPattern: String = "yyyy/MM/dd",
): String {
    val day = date.split(delimiter)
    val persianDate = PersianDate()
    val gregorianDate = persianDate.jalali_to_gregorian(
        day[0].toInt(),
        day[1].toInt(),
        day[2].toInt()
    )
    val dateString = "${gregorianDate[0]}/${gregorianDate[1]}/${gregorianDate[2]}"
    val formatter = SimpleDateFormat(dateFormatPattern)
    val date2 = formatter.parse(dateString)

    val persianDate2 = PersianDate(date2)
    persianDate2.dayOfWeek()
    return persianDate2.dayName()
}

/**
 * Runs the same steps as getWeekDayNameFromPersian and returns the same result for the same
 * arguments.
 */
fun getWeekDayNameFromPersianPlus(
    date: String,
    delimiter: String = "/",
    dateFormatPattern: String = "yyyy/MM/dd",
): String {
    val day = date.split(delimiter)
    val persianDate = PersianDate()
    val gregorianDate = persianDate.jalali_to_gregorian(
        day[0].toInt(),
        day[1].toInt(),
        day[2].toInt()
    )
    val dateString = "${gregorianDate[0]}/${gregorianDate[1]}/${gregorianDate[2]}"
    val formatter = SimpleDateFormat(dateFormatPattern)
    val date2 = formatter.parse(dateString)
    val persianDate2 = PersianDate(date2)
    persianDate2.dayOfWeek()
    return persianDate2.dayName()
}

/**
 * Only the exact three-letter English abbreviations match. Any other text, including lowercase
 * "sat", maps to 0, the same index as Saturday.
 */
fun persianWeekdayIndexFromName(weekDayName: String): Int = when (weekDayName) {
    "Sat" -> 0
    "Sun" -> 1
    "Mon" -> 2
    "Tue" -> 3
    "Wed" -> 4
    "Thu" -> 5
    "Fri" -> 6
    else -> 0
}

/**
 * Converts Calendar's Sunday=1..Saturday=7 numbering to the Saturday-first index, e.g. MONDAY (2)
 * stays 2 while SATURDAY (7) becomes 0.
 */
fun persianWeekdayIndex(dayOfWeek: Int): Int = when (dayOfWeek) {
    Calendar.SATURDAY -> 0
    Calendar.SUNDAY -> 1
    Calendar.MONDAY -> 2
    Calendar.TUESDAY -> 3
    Calendar.WEDNESDAY -> 4
    Calendar.THURSDAY -> 5
    Calendar.FRIDAY -> 6
    else -> 0
}

// Returns the date of the given weekday (Saturday-based week) in the current week, or in the next week if nextWeek is set.
fun dateForPersianWeekday(weekDayName: String, nextWeek: Boolean = false): Date {
    val calendar = Calendar.getInstance()
    val today = persianWeekdayIndex(calendar[Calendar.DAY_OF_WEEK])
    val target = persianWeekdayIndexFromName(weekDayName)
    // Example: today is Tuesday (3) and the target is "Sat" (0), so distance is -3, going back to
    // this week's Saturday; with nextWeek it becomes 4. The time of day is left as now.
    val distance = target - today + if (nextWeek) 7 else 0
    calendar.add(Calendar.DAY_OF_YEAR, distance)
    return calendar.time
}

/**
 * Month and day are padded to two digits but the year is not, so shMonth 7 and shDay 3 render as
 * year + "/07/03".
 */
fun formatJalali(date: Date, delimiter: String = "/"): String {
    val persianDate = PersianDate(date)
    val year = persianDate.shYear.toString()
    val month = persianDate.shMonth.toString().padStart(2, '0')
    val day = persianDate.shDay.toString().padStart(2, '0')
    return year + delimiter + month + delimiter + day
}

//This function returns the Jalali date of the specified day of the week in the current week.
fun getPersianDateGregorianByWeekDay(weekDayName: String, dateFormat: String = "Y/m/d"): String =
    formatJalali(dateForPersianWeekday(weekDayName, false))

//This function returns the Jalali date of the specified day of the week in the next week.
fun getNextPersianDateGregorianByWeekDay(weekDayName: String, dateFormat: String = "Y/m/d"): String =
    formatJalali(dateForPersianWeekday(weekDayName, true))


/**
 * Adding to DAY_OF_YEAR rolls over month and year boundaries, so a delta of -1 on the first day of
 * a year gives the last day of the previous year.
 */
fun gregorianDateOffset(dayDelta: Int, dateFormat: String = "yyyy-MM-dd"): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_YEAR, dayDelta)
    return SimpleDateFormat(dateFormat, Locale.US).format(calendar.time)
}

fun persianDateOffset(dayDelta: Int, delimiter: String = "/"): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_YEAR, dayDelta)
    return formatJalali(calendar.time, delimiter)
}

/**
 * The count is negated, so day = 3 gives the date three days before today.
 */
fun currentDateByDayWeek(day: Int, dateFormat: String = "yyyy-MM-dd"): String =
    gregorianDateOffset(-day, dateFormat)

/**
 * The dateFormat argument plays no part; output is the padded Jalali form joined with delimiter.
 */
fun pCurrentDateByDayWeek(day: Int, dateFormat: String = "yyyy-MM-dd", delimiter: String = "-"): String =
    persianDateOffset(-day, delimiter)


/**
 * The parsed start is midnight of the converted Gregorian day, and Period's standard type counts
 * whole elapsed years. A start that is not before now returns 0.
 */
fun differCurrentPersianDatePerYear(persianDate: String, delimiters: String = "-"): Int {
    val day = persianDate.split(delimiters)
    val persianDate = PersianDate()
    val gregorianDate = persianDate.jalali_to_gregorian(
        day[0].toInt(),
        day[1].toInt(),
        day[2].toInt()
    )
    val dateString = "${gregorianDate[0]}/${gregorianDate[1]}/${gregorianDate[2]}"
    val format = SimpleDateFormat("yyyy/MM/dd")
    val d1 = format.parse(dateString)
    val d2 = Date()

    if (d2.after(d1)) {
        val period = Period(d1.time, d2.time)
        return period.years
    }
    return 0
}


fun differCurrentPersianDatePerDay(persianDate: String, delimiters: String = "-"): Int {
    val day = persianDate.split(delimiters)
    val persianDate = PersianDate()
    val gregorianDate = persianDate.jalali_to_gregorian(
        day[0].toInt(),
        day[1].toInt(),
        day[2].toInt()
    )
    val dateString = "${gregorianDate[0]}/${gregorianDate[1]}/${gregorianDate[2]}"
    val format = SimpleDateFormat("yyyy/MM/dd")
    val d1 = format.parse(dateString)
    val d2 = Date()

    // Example: a start ten days back at midnight, with now partway through today, gives 10,
    // because the partial current day is dropped.
    if (d2.after(d1)) {
        val period = Period(d1.time, d2.time, PeriodType.days())
        // A days-only period type puts the whole elapsed span into the days field.
        return period.days
    }
    return 0
}

/**
 * Only single-character month and day fields get a leading "0"; the year is copied as is. Fewer
 * than three fields throws IndexOutOfBoundsException. Example: "y/1/5" becomes "y/01/05".
 */
fun getPDateTwoDigitFormat(
    delimiter: String,
    pDate: String,
): String {
    val dateArray = pDate.split(delimiter)
    val month = when(dateArray[1].length) {
        1 -> "0" + dateArray[1]
        else -> dateArray[1]
    }
    val day = when(dateArray[2].length) {
        1 -> "0" + dateArray[2]
        else -> dateArray[2]
    }
    return dateArray[0] + delimiter + month + delimiter + day
}

/**
 * Unlike getPDateTwoDigitFormat, this pads any single-character field, including the first. Only
 * the first three fields are used.
 */
fun getDateTwoDigitFormat(
    delimiter: String,
    date: String,
): String {
    val d = mutableListOf<String>()
    date.split(delimiter).forEachIndexed { index, s ->
        if(s.length == 1) {
            d.add(index, 0.toString() + s)
        }
        else {
            d.add(index, s)
        }
    }
    return d[0] + delimiter + d[1] + delimiter + d[2]
}

/**
 * Expects text like "dateThh:mm:ss" and returns "hh:mm". Input without "T" or ":" throws inside
 * the try and returns "".
 */
fun getTimeFormDateTime(
    date: String
): String {
    try {
        val dateTime = date.split("T")
        val time = dateTime[1]
        val startTime = time.split(":")
        return startTime[0] + ":" + time.split(":")[1]
    }
    catch (e: Exception) {
        return ""
    }
}


/**
 * The third field is passed as the year and the first as the day, so input is read in day, month,
 * year order. The result is Date.toString(), not text in dateFormat.
 */
fun persianToGregorian(date: String, delimiter: String, dateFormat: String = "yyyy/MM/dd"): String {
    val persianDate = PersianDate()
    val jalaliToGregorian = persianDate.jalali_to_gregorian(
        date.split(delimiter)[2].toInt(),
        date.split(delimiter)[1].toInt(),
        date.split(delimiter)[0].toInt()
    )
    return SimpleDateFormat(dateFormat).parse(
        "${jalaliToGregorian[0]}/${jalaliToGregorian[1]}/${jalaliToGregorian[2]}"
    ).toString()
}

fun convertMiladiToShamsi(
    format: String = "M/d/yyyy",
    dateStr: String? = null,
): String {
    // Only null returns "". An empty string reaches parse and throws ParseException. The Jalali
    // parts are joined without padding.
    return if (dateStr != null) {
        val simpleDateFormat = SimpleDateFormat(format)
        val d = simpleDateFormat.parse(dateStr)!!
        val sdfYear = SimpleDateFormat("yyyy")
        val sdfMonth = SimpleDateFormat("MM")
        val sdfDay = SimpleDateFormat("dd")
        val persianDate = PersianDate()
        val jalaliDate = persianDate.gregorian_to_jalali(
            sdfYear.format(d).toInt(),
            sdfMonth.format(d).toInt(),
            sdfDay.format(d).toInt()
        )
        "${jalaliDate[0]}/${jalaliDate[1]}/${jalaliDate[2]}"
    } else ""
}


/**
 * The fields are taken as Gregorian year, month and day in that order, and the Jalali parts are
 * returned joined by "/".
 */
fun convertGeoToPersian(delimiter: String, dateStr: String): String {
    val day = dateStr.split(delimiter)
    val persianDate = PersianDate()
    val gregorianDate = persianDate.gregorian_to_jalali(
        day[0].toInt(),
        day[1].toInt(),
        day[2].toInt()
    )
    return "${gregorianDate[0]}/${gregorianDate[1]}/${gregorianDate[2]}"
}

/**
 * Both dates are padded and concatenated into a yyyymmdd integer, e.g. "y/2/9" becomes y0209, so
 * numeric order follows calendar order while the years have the same digit count. Equal dates give
 * false.
 */
fun isBeforeDate(startDate: String, endDate: String, delimiter: String = "/"): Boolean {
    val dateStart = getPDateTwoDigitFormat(delimiter, startDate).split(delimiter)
    val dateStartInt = (dateStart[0] + dateStart[1] + dateStart[2]).toInt()
    val dateEnd = getPDateTwoDigitFormat(delimiter, endDate).split(delimiter)
    val dateEndInt = (dateEnd[0] + dateEnd[1] + dateEnd[2]).toInt()

    return dateStartInt < dateEndInt
}

fun removeZero(str: String): String {
    // Strips just one leading zero: "05" becomes "5" and "00" becomes "0".
    return if(str.startsWith("0")) str.removePrefix("0")
    else str

}
