/*
 * Lists the action kinds that the meeting tile parser recognizes.
 */
package ir.selvilin.irana.mvvm.util.meeting

enum class MeetingTileActionType {
    MY_MEETINGS,
    MY_INVITATIONS,
    JOIN_ROOM
}
