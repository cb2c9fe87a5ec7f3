/*
 * Stateless helpers that turn numbers into display strings and convert between Latin and Persian
 * digits. Callers can abbreviate large counts, add thousands separators to prices, and map digits
 * in both directions. The Persian-to-Latin conversion also removes commas, so its output is a
 * plain digit string.
 */
package ir.selvilin.irana.mvvm.util

import java.math.BigDecimal
import java.text.DecimalFormat

object Reformating {

    /**
     * Thresholds are checked from largest to smallest, with two decimals and a suffix. For
     * example, 1_500 gives "1.50K" and 1_234_567 gives "1.23M". Values under 1_000, negatives
     * included, are printed unchanged.
     */
    fun convertScore(number: Long): String {
        return when {
            number >= 1_000_000_000 -> String.format("%.2fB", number / 1_000_000_000.0) // B stands for Billion
            number >= 1_000_000 -> String.format("%.2fM", number / 1_000_000.0) // M stands for Million
            number >= 1_000 -> String.format("%.2fK", number / 1_000.0) // K stands for Thousand
            else -> number.toString()
        }
    }
    /**
     * Commas are stripped before parsing, and the pattern keeps no decimals. For example,
     * "1234567.8" gives "1,234,568". Empty or non-numeric input makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    fun formatNumberPrice(price:String):String{
        val df = DecimalFormat("#,###")
        val cnvStr = price.replace(Regex(","),"")
        return df.format(BigDecimal(cnvStr).toString().toDouble())
    }
    /**
     * The pattern groups by threes, so 1234567 gives "1,234,567".
     */
    fun priceFormat(price:Long):String{
        val myFormatter = DecimalFormat("#,###,###,###")
        return myFormatter.format(price)
    }

    fun priceFormatWithConvert(price:Long?): String{
        val myFormatter = DecimalFormat("#,###,###,###")
        return convertPersianToDigit(price?.let { myFormatter.format(it) } ?: "")
    }
    /**
     * Commas are kept as they are, so "1,250" becomes "۱,۲۵۰".
     */
    fun convertToPersianDigit(numberStr:String):String{
        val LatinPersian = HashMap<Char,String>()
        LatinPersian.put('0',"۰")
        LatinPersian.put('1',"۱")
        LatinPersian.put('2',"۲")
        LatinPersian.put('3',"۳")
        LatinPersian.put('4',"۴")
        LatinPersian.put('5',"۵")
        LatinPersian.put('6',"۶")
        LatinPersian.put('7',"۷")
        LatinPersian.put('8',"۸")
        LatinPersian.put('9',"۹")
        LatinPersian.put(',',",")
        var str =""
        for (c in numberStr.toCharArray()) {
            // Only Latin digits and commas have a mapping here; any other character is kept.
            str += LatinPersian[c] ?: c
        }
        return str
    }

    /**
     * This reverses convertToPersianDigit and also drops every comma, so "۱,۲۵۰" becomes "1250".
     * Latin digits pass through unchanged.
     */
    fun convertPersianToDigit(numberStr:String):String{
        var persianNum = numberStr
        persianNum = persianNum.replace('۰', '0')
        persianNum = persianNum.replace('۱', '1')
        persianNum = persianNum.replace('۲', '2')
        persianNum = persianNum.replace('۳', '3')
        persianNum = persianNum.replace('۴', '4')
        persianNum = persianNum.replace('۵', '5')
        persianNum = persianNum.replace('۶', '6')
        persianNum = persianNum.replace('۷', '7')
        persianNum = persianNum.replace('۸', '8')
        persianNum = persianNum.replace('۹', '9')
        persianNum = persianNum.replace(",", "")
        return persianNum
    }
}
