/*
 * Serves the call flow with the profile saved in the local database, plus call requests and call
 * replies sent through the shared Retrofit API. The raw responses are returned unchecked, so
 * callers inspect them.
 */
package ir.selvilin.irana.mvvm.data.repository.webrtc

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.webrtc.CallRequestResponse
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import retrofit2.Response

class WebRTCRepository(db: AppDatabase) : BaseRepository(db) {

    suspend fun getUserInfo() = db.profileDao.getProfile()

    /**
     * Omitting isVoiceCall sends false to the API.
     */
    suspend fun getRoom(receiverId: Int, isVoiceCall: Boolean = false): Response<CallRequestResponse> =
        RetrofitInstance.api.sendCallRequest(receiverId, isVoiceCall)

    suspend fun sendCallResponse(isReject: Boolean, isEndCall: Boolean, roomName: String): Response<BaseResponses> =
        RetrofitInstance.api.sendCallResponse(isReject, isEndCall, roomName)
}
