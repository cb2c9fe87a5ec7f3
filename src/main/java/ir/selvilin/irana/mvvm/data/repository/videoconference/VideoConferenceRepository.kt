/*
 * Exposes video-conference meeting operations. List, detail and launch-URL reads are delegated to
 * MeetingRepository and return its nullable results. Save and delete call AppOnAPI directly and
 * return the raw Retrofit Response. An unsuccessful response is logged with its error body and
 * still returned, so callers must check isSuccessful themselves.
 */
package ir.selvilin.irana.mvvm.data.repository.videoconference

import android.util.Log
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.data.repository.meeting.MeetingRepository
import ir.selvilin.irana.v2.data.model.remote.response.base.BaseResponse
import javax.inject.Inject
import retrofit2.Response

class VideoConferenceRepository @Inject constructor(
    db: AppDatabase,
    private val api: AppOnAPI,
    private val meetingRepository: MeetingRepository
) : BaseRepository(db) {

    suspend fun getMyMeetings(page: Int, pageSize: Int): AppOnAPI.vMeetingListResponse? {
        return meetingRepository.getMyMeetings(page, pageSize)
    }

    suspend fun getMyInvitations(page: Int, pageSize: Int): AppOnAPI.vMeetingListResponse? {
        return meetingRepository.getMyInvitations(page, pageSize)
    }

    suspend fun getMeetingDetails(meetingId: Int): AppOnAPI.vMeeting? {
        return meetingRepository.getSession(meetingId)
    }

    suspend fun getLaunchUrl(meetingId: Int): AppOnAPI.vMeetingLaunchResponse? {
        return meetingRepository.getLaunchUrl(meetingId)
    }

    suspend fun saveMeeting(meetingData: AppOnAPI.vSaveMeetingRequest): Response<BaseResponse> {
        val response = api.saveMeeting(meetingData)

        if (!response.isSuccessful) {
            // Reading errorBody() consumes the one-shot body, so callers cannot read the error
            // text again from the returned response.
            Log.e("SaveMeetingDebug", "Error Body: ${response.errorBody()?.string()}")
        }

        return response
    }

    suspend fun deleteMeeting(meetingId: Int): Response<BaseResponse> {
        val request = AppOnAPI.vDeleteMeetingRequest(id = meetingId)
        try {
            val response = api.deleteMeeting(request)

            if (!response.isSuccessful) {
                Log.e("DeleteMeetingDebug", " -> Error Body: ${response.errorBody()?.string()}")
            }

            return response

        } catch (e: Exception) {
            // The exception is logged and then rethrown, so network failures still reach the
            // caller instead of becoming a Response.
            Log.e("DeleteMeetingDebug", "3. Exception during API call: ${e.message}", e)
            throw e
        }
    }
}
