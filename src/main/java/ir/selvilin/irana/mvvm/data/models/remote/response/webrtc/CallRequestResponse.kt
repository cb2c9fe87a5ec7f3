package ir.selvilin.irana.mvvm.data.models.remote.response.webrtc

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

/**
 * Reply of api/CallRequest: the call room created for the callee.
 */
data class CallRequestResponse(
    @SerializedName("data")
    val callRequestData: CallRequestData = CallRequestData()
) : BaseResponses()

/**
 * status is a CallStatus value (e.g. BUSY); deviceNumbers is how many of the callee's devices ring.
 */
data class CallRequestData(
    val status: Int = 0,
    val roomName: String = "",
    val roomId: String? = null,
    val fullName: String? = null,
    val profilePic: String? = null,
    val deviceNumbers: Int = 0
)
