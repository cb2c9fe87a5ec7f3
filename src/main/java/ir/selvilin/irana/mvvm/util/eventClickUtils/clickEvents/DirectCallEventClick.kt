/*
 * Checks the tile's direct-call configuration and, if it passes, starts the WebRTC call activity;
 * each failed check shows a long toast instead. The checks run in order: a null parse result, a
 * mobile target type, neither audio nor video enabled, then a target value that is not a positive
 * integer.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.Intent
import android.widget.Toast

import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.meeting.MeetingTileEventParser

class DirectCallEventClick(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        val directCallAction = MeetingTileEventParser.parseDirectCallAction(tile.eventData)
        if (directCallAction == null) {
            Toast.makeText(context, "پیکربندی تماس مستقیم نامعتبر است", Toast.LENGTH_LONG).show()
        } else if (directCallAction.targetType == "mobile") {
            Toast.makeText(
                context,
                "تماس با شماره موبایل از طریق کاشی هنوز پشتیبانی نمی\u200cشود",
                Toast.LENGTH_LONG
            ).show()
        } else if (!directCallAction.video && !directCallAction.audio) {
            Toast.makeText(context, "پیکربندی تماس مستقیم نامعتبر است", Toast.LENGTH_LONG).show()
        } else {
            // For example, a target value of "42" proceeds, while "0", "-3" or "abc" is rejected.
            val receiverId = directCallAction.targetValue.toIntOrNull()
            if (receiverId == null || receiverId <= 0) {
                Toast.makeText(context, "شناسه کاربر مقصد نامعتبر است", Toast.LENGTH_LONG).show()
            } else {
                val intent = Intent(context, WebRTCCallActivity::class.java).apply {
                    putExtra("senderId", "0")
                    putExtra("receiverId", receiverId.toString())
                    putExtra("fullName", tile.title ?: "تماس")
                    putExtra("profilePic", "")
                    // When video is off, audio must be on to reach this point, so the call is
                    // voice-only exactly when video is disabled.
                    putExtra("isVoiceCall", !directCallAction.video)
                }

                // The socket connection is locked before the call screen opens.
                SignalRWebSocket.lockConnection()

                context.startActivity(intent)
            }
        }
    }
}
