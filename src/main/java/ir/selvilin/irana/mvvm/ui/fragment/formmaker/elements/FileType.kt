/*
 * Maps file categories to string codes. findByValue returns the constant whose code equals the
 * given string, or null for an unknown code; for example, "14" gives ALL_TYPE.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

enum class FileType(val value: String) {
    IMAGE("11"),
    VIDEO("12"),
    AUDIO("13"),
    ALL_TYPE("14"),
    VOICE("21");

    companion object {
        fun findByValue(value: String): FileType? {
            return values().find { it.value == value }
        }
    }
}
