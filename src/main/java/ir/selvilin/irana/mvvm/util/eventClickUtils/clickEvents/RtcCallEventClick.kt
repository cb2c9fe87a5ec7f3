/*
 * Opens the call screen for a tapped tile. Its eventData is read twice, once as a chat member and
 * once as call data. The fields that parse become extras on one Intent to WebRTCCallActivity. The
 * socket connection is then locked, and the activity is started.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.Intent
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.local.webrtc.WebRTCCallData
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class RtcCallEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        val receiverUserModel = mainViewModel.validateJson(
            tile.eventData,
            MChatMember::class.java
        )
        val webRTCCallData = mainViewModel.validateJson(
            tile.eventData,
            WebRTCCallData::class.java
        )

        val intent = Intent(context, WebRTCCallActivity::class.java)

        // Member fields are written first, so call data that also parses replaces the same keys
        // below.
        if (receiverUserModel != null) {
            intent.putExtra("senderId", "")
            intent.putExtra("receiverId", receiverUserModel.id.toString())
            intent.putExtra(
                "fullName",
                receiverUserModel.firstName + " " + receiverUserModel.lastName
            )
            intent.putExtra("profilePic", receiverUserModel.pic)
        }

        if (webRTCCallData != null) {
            // Call data is used only when receiverId is numeric: "42" passes, while "abc" or null
            // skips all of these extras and leaves any member values in place.
            if (webRTCCallData.receiverId?.toIntOrNull() != null) {
                intent.putExtra("senderId", webRTCCallData.senderId)
                intent.putExtra("roomName", webRTCCallData.roomName)
                intent.putExtra("roomId", webRTCCallData.roomId)
                intent.putExtra("receiverId", webRTCCallData.receiverId)
                intent.putExtra("fullName", webRTCCallData.fullName.toString())
                intent.putExtra("profilePic", webRTCCallData.profilePic)
                intent.putExtra("endCallDate", webRTCCallData.endCallDate)
                intent.putExtra("endCallTime", webRTCCallData.endCallTime)
                intent.putExtra("isVoiceCall", webRTCCallData.isVoiceCall)
            }
        }

        // The lock comes before the activity starts. If neither payload parsed, the activity still
        // opens, with no extras.
        SignalRWebSocket.lockConnection()
        context.startActivity(intent)
    }
}
