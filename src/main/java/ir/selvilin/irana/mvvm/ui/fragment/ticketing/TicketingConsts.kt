/*
 * Shared ticketing constants: numeric status, initiator and author codes stored as Short, paging
 * and attachment limits, a notification id base and intent extra keys.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

object TicketingConsts {
    const val STATUS_OPEN: Short = 0
    const val STATUS_IN_PROGRESS: Short = 1
    const val STATUS_PENDING_CUSTOMER: Short = 2
    const val STATUS_RESOLVED: Short = 3
    const val STATUS_CLOSED: Short = 4

    const val INITIATOR_OPERATOR: Short = 1

    const val AUTHOR_CUSTOMER: Short = 0
    const val AUTHOR_OPERATOR: Short = 1

    const val PAGE_SIZE = 20
    /**
     * Equals 31,457,280 bytes. The L suffix makes it a Long so it compares directly with
     * File.length() in addFiles.
     */
    const val MAX_FILE_BYTES = 30 * 1024 * 1024L
    const val MAX_ATTACHMENTS = 5

    const val NOTIF_BASE_ID = 92_000

    const val EXTRA_OPEN_APP_TICKET = "extra_open_app_ticket"
    const val EXTRA_APP_TICKET_ID = "extra_app_ticket_id"
    const val EXTRA_SOURCE_TILE_ID = "extra_source_tile_id"
    const val EXTRA_APP_TICKET_TILE_TITLE = "extra_app_ticket_tile_title"
}
