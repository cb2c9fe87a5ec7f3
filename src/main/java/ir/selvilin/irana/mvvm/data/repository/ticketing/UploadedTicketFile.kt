/*
 * Pairs a numeric file id with its title for one uploaded file.
 */
package ir.selvilin.irana.mvvm.data.repository.ticketing

data class UploadedTicketFile(
    val fileId: Int,
    val title: String
)
