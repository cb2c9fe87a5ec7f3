/*
 * Handles a meeting tile click at construction time: MeetingTileEventParser turns the tile's
 * eventData into a meeting action, and MeetingNavigator routes using the view model, context, tile
 * and that action.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.meeting.MeetingNavigator
import ir.selvilin.irana.mvvm.util.meeting.MeetingTileEventParser

/**
 * رویداد کلیک برای کارت جلسه در منوی تایل‌ها؛ منطق مسیریابی در [ir.selvilin.irana.mvvm.util.meeting.MeetingNavigator].
 */
class MeetingEventClick(clickEventInterFace: ClickEventInterFace) :
    BaseClickEvents(clickEventInterFace) {

    init {
        val meetingAction = MeetingTileEventParser.parseMeetingAction(tile.eventData)
        MeetingNavigator.routeMeetingTile(mainViewModel, context, tile, meetingAction)
    }
}
