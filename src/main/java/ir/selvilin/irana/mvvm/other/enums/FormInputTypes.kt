/*
 * Maps the input-type strings of form fields to constants. Lookups remove spaces and lowercase
 * both sides, so "Select Exam" matches SELECT_EXAM. A direct constant match is tried before the
 * alias table. canonicalize turns any string, null included, into a known type string, and
 * isFileLike picks out inputs that carry files.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class FormInputTypes(val value: String) {

    TEXT("text"),
    SELECT("select"),
    BUTTON("button"),
    TEXT_AREA("textarea"),
    NUMBER("number"),
    DATE("date"),
    TIME("time"),
    PASSWORD("password"),
    EMAIL("email"),
    TEL("tel"),
    FILE("file"),
    CHECKBOX("checkbox"),
    LABEL("label"),
    SELECT_PRACTICE("selectPractice"),
    SELECT_EXAM("selectExam"),
    SELECT_PROVINCE("selectProvince"),
    SELECT_APP_USER("selectAppuser"),
    SELECT_ACCESS_GROUP("selectAccessGroup"),
    SELECT_OPERATOR("selectOperator"),
    SELECT_CITY("selectCity"),
    SELECT_TILE("selectTile"),
    EMPTY_VIEW("emptyView"),
    ATTACH_FILE("attachFile"),
    NATIONAL_CODE("nationalCode"),
    BOOLEAN("bool"),
    PRICE("price"),
    RelText("relText"),
    SELECT_FROM_FORM("selectFromForm"),
    SELECT_FROM_TABLE("selectFromTable"),
    GEO("geo"),
    GEO_MAP("geoMap"),
    VOICE_INPUT("voice"),
    SIGNATURE("signature");

    companion object {
        /**
         * Normalized lookup: finds enum by value (case-insensitive, spaces ignored).
         * Handles aliases like mobile->TEL, boolean->BOOLEAN, nationalid->NATIONAL_CODE.
         */
        fun findByValue(value: String): FormInputTypes? {
            val key = value.normalizeValue()
            // A blank or all-space input returns null here and never reaches the alias table, so
            // canonicalize gives "text" for it.
            if (key.isEmpty()) return null
            return values().firstOrNull { it.value.normalizeValue() == key }
                ?: when (key) {
                    "mobile", "phone", "cellphone" -> TEL
                    "boolean", "checkbox" -> BOOLEAN
                    "nationalid", "codemelli", "iraniannationalcode", "ssn", "melli", "national" -> NATIONAL_CODE
                    else -> null
                }
        }

        /**
         * Returns a canonical inputType string, falling back to [TEXT].
         */
        fun canonicalize(value: String?): String {
            // For example, "Mobile" normalizes to "mobile", matches no constant, hits the TEL
            // alias and returns "tel", while an unknown "foo" returns "text".
            return findByValue(value.orEmpty())?.value ?: TEXT.value
        }

        private fun String.normalizeValue(): String {
            return this.replace(" ", "").lowercase()
        }

        /** Returns true if value is file, voice, or signature (file-like input types) */
        fun isFileLike(inputType: String?): Boolean {
            // Compares the normalized input only with "file", "voice" and "signature" and skips
            // the aliases, so "Signature " matches but "attachFile" does not.
            val canonical = (inputType.orEmpty()).normalizeValue()
            return canonical == FILE.value.lowercase() ||
                   canonical == VOICE_INPUT.value.lowercase() ||
                   canonical == SIGNATURE.value.lowercase()
        }
    }
}
