/*
 * Serves as a Regex.replace transform that scales the first number in a matched font-size
 * declaration to 85% and rewrites it in points.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

internal object FontSizeReplacer : (MatchResult) -> CharSequence {
    override fun invoke(mr: MatchResult): CharSequence {
        val input = mr.value
        val numberRegex = Regex("""\d+\.?\d*""")
        val numberMatch = numberRegex.find(input)
        return if (numberMatch != null) {
            val numberStr = numberMatch.value
            val originalSize = numberStr.toFloatOrNull() ?: return input
            // Locale.US keeps a dot separator: 14 becomes "11.9", giving "font-size: 11.9pt"
            // whatever unit the input had; text with no parsable number is returned unchanged.
            val newSize = String.format(java.util.Locale.US, "%.1f", originalSize * 0.85f)
            "font-size: ${newSize}pt"
        } else {
            input
        }
    }
}
