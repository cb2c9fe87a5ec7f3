package ir.selvilin.irana.mvvm.data.models.local.shop

enum class ProductType(val value: Int, val eName: String) {
    WALLET(0, "Wallet"),
    PRODUCT(1, "Product"),
    ACCESS_GROUP(2, "AccessGroup"),
    QR_CODE(3, "QrCode"),
    SCORE(4, "Score"),
    OFF(5, "Off"),
    TILE(6, "Tile"),
    FORM_RECORD(7, "FormRecord"),
    SERVICE(8, "Service"),
    RESERVE(9, "Reserve"),
    CONSULTING(10, "Consulting"),
    CONFERENCE(11, "Conference"),
    REQUEST(12, "Request"),
    NATIVE_FORM(13, "NativeForm"),
    CUSTOM_PAYMENT(14, "CustomPayment"),
    PLAN(15, "Plan");

    companion object {
        fun valueOf(value: Int, eName: String): ProductType? {
            // Either a matching number or a matching name is enough, and the first entry in
            // declaration order wins. For example, valueOf(3, "Plan") gives QR_CODE, and null
            // comes back when neither matches.
            return values().find { it.value == value || it.eName == eName }
        }

        /** Map a tag + parentId to an invoice type. For plan and course tags a positive parentId
         *  is kept; any other tag gives the fallback (TILE by default). */
        fun invoiceTypeFor(tags: String?, parentId: Int, fallback: Int = ProductType.TILE.value): Int {
            // Null tags count as empty, so they get the fallback.
            val t = tags.orEmpty()
            return when {
                t.startsWith("FORM_PENDING_") -> ProductType.FORM_RECORD.value
                // A positive parentId is returned as the type itself, without checking it against
                // these values.
                t.startsWith("COMMERCE_PLAN_") -> if (parentId > 0) parentId else ProductType.PLAN.value
                t.startsWith("LMS_COURSE_") -> if (parentId > 0) parentId else ProductType.SERVICE.value
                else -> fallback
            }
        }

        /** True when the tags start with FORM_PENDING_. */
        fun isFormPendingTag(tags: String?): Boolean =
            tags.orEmpty().startsWith("FORM_PENDING_")

        /** Number left after removing a FORM_PENDING_ prefix, 0 when it is not a number. */
        fun formPendingIdFromTag(tags: String?): Int =
            tags.orEmpty().removePrefix("FORM_PENDING_").toIntOrNull() ?: 0
    }
}
