package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

/**
 * محل استفاده: ارسال پیام در چت
 */
enum class MessageSendStatus {
    PENDING,  // در حال ارسال به سرور
    UPLOADING, // در حال ارسال فایل به سرور
    SENT,     // ارسال شده به سرور (✓)
    DELIVERED, // تحویل داده شده به گیرنده (✓✓)
    READ,     // خوانده شده توسط گیرنده (✓✓ آبی)
    FAILED;    // ارسال ناموفق

    companion object {
        /**
         * Matches the enum name ignoring case, so "read" gives READ. A null or unknown string
         * gives PENDING.
         */
        fun fromString(status: String?): MessageSendStatus {
            return values().find { it.name.equals(status, ignoreCase = true) } ?: PENDING
        }
    }
}
