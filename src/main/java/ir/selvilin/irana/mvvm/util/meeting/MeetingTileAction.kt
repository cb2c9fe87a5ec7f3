/*
 * Holds one parsed tile action; which optional fields matter depends on the action type.
 */
package ir.selvilin.irana.mvvm.util.meeting

data class MeetingTileAction(
    val actionType: MeetingTileActionType,
    val allowCreate: Boolean = true,
    val meetingId: Int? = null,
    val roomSlug: String? = null
)
