/*
 * Maps filter type integers to constants; findValueBy returns null for any unknown value, such as
 * -1.
 */
package ir.selvilin.irana.mvvm.data.models.local.filter

enum class FilterDataTypes(val value: Int){
    NUMBER(0),
    TEXT(1),
    SELECT(2),
    FROM_SELECT(3),
    ;

    companion object {
        fun findValueBy(value: Int): FilterDataTypes? {
            return values().find { it.value == value }
        }
    }
}
