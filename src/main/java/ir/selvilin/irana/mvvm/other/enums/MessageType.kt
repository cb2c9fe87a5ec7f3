package ir.selvilin.irana.mvvm.other.enums

/**
 * Message types for chat.
 */
enum class MessageType(val value: Int) {
    TEXT(0),
    IMAGE(1),
    VOICE(2),
    VIDEO(3),
    FILE(4),
    /**
     * Code 5 has no constant.
     */
    STICKER(6);

    companion object {
        /** Alias for [IMAGE] - same value, same semantics. */
        @JvmField
        val PHOTO = IMAGE
        /** Alias for [VOICE]. */
        @JvmField
        val AUDIO = VOICE

        /**
         * Unknown codes, including 5, fall back to TEXT instead of null.
         */
        fun fromInt(value: Int): MessageType = values().find { it.value == value } ?: TEXT
    }
}
