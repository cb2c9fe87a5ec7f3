/*
 * Delivery states of a chat message, kept as plain string constants rather than an enum.
 */
package ir.selvilin.irana.mvvm.other.enums

object MessageStatus {
    const val PENDING = "pending"
    const val SENT = "sent"
    const val UPLOADING = "uploading"
    const val DELIVERED = "delivered"
    const val READ = "read"
    const val FAILED = "failed"
}
