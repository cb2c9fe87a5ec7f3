/*
 * Size unit codes with KB as 0 and MB as 1, where any other code gives null.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class FileSizeType( val value: Int) {
    KB(0),
    MB(1);

    companion object {
        fun findByValue(type: Int): FileSizeType? {
            return FileSizeType.values().find { it.value == type }
        }
    }
}
