package ir.selvilin.irana.mvvm.data.models.local.webrtc

/**
 * A call as a call tile, push or call event describes it: the room, who calls whom and how the
 * other side is shown.
 */
data class WebRTCCallData(
    var roomName: String? = null,
    var roomId: String? = null,
    var senderId: String? = null,
    var receiverId: String? = null,
    var fullName: String? = null,
    var profilePic: String? = null,
    var endCallDate: String? = null,
    var endCallTime: String? = null,
    var isVoiceCall: Boolean = false
)
