/*
 * Names of profile key-value tables. findByValue is an instance member, so it is called on any
 * constant, ignores that receiver and matches values exactly.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class KeyValueTable(val value: String) {
    PROFILE_ADDITIONAL_INFO("ProfileAdditionalInfo"),
    PROFILE_ADDITIONAL_STRUCTURE("ProfileAdditionalStructure"),
    PROFILE_ADDITIONAL_DATA("ProfileAdditionalData"),
    PROFILE_ADDITIONAL_FORM_RECORD_ID("ProfileAdditionalFormRecordId");

    fun findByValue(value: String): KeyValueTable? {
        return KeyValueTable.values().find { it.value == value }
    }
}
