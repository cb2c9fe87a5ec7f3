/*
 * Serves as a Regex.replace transform that multiplies the first number in a matched line-height
 * declaration by 1.5 and rewrites it as a whole percent.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import java.util.Locale

internal object LineHeightReplacer : (MatchResult) -> CharSequence {
    override fun invoke(mr: MatchResult): CharSequence {
        val input = mr.value
        val numberRegex = Regex("""\d+\.?\d*""")
        val numberMatch = numberRegex.find(input)
        return if (numberMatch != null) {
            val numberStr = numberMatch.value
            val originalHeight = numberStr.toFloatOrNull() ?: return input
            // %.0f rounds to an integer: 120 gives "line-height: 180%", and 1.2 gives "2%", since
            // the unit becomes % whatever it was.
            val newHeight = String.format(Locale.US, "%.0f", originalHeight * 1.5f)
            "line-height: $newHeight%"
        } else {
            input
        }
    }
}
