package ir.selvilin.irana.mvvm.data.signalr

/**
 * Hub payload of PinMessage / UnpinMessage.
 */
data class PinMessageData(
    val messageId: String
)
