package ir.selvilin.irana.mvvm.data.models.remote.ticketing

/** خط خلاصهٔ یک تیکت کاربر */
data class AppTicketListItem(
    val id: Int = 0,
    val title: String? = null,
    val excerpt: String? = null,
    val status: Short = 0,
    val statusLabel: String? = null,
    val priority: Short = 1,
    val queueKind: Short = 0,
    val recipientAccessGroupId: Int? = null,
    val recipientAccessGroupTitle: String? = null,
    val assigneeUserId: String? = null,
    val assigneeDisplayName: String? = null,
    val requesterAppUserId: Int? = null,
    val requesterUserId: String? = null,
    val initiatorKind: Short = 0,
    val requesterDisplayName: String? = null,
    val requesterMobile: String? = null,
    val createDate: String? = null,
    val lastActivityAt: String? = null,
    val closedAt: String? = null,
    val messageCount: Int = 0,
)
