/*
 * Wraps four meeting endpoints of AppOnAPI as suspend calls that yield the parsed body or null.
 * Each method sends one request and keeps the body only when the response is successful, while
 * runCatching turns any thrown exception into null as well.
 */
package ir.selvilin.irana.mvvm.data.repository.meeting

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MeetingRepository @Inject constructor(
    db: AppDatabase,
    private val api: AppOnAPI
) : BaseRepository(db) {

    /**
     * page and pageSize go into vPagination as given, with no range check here.
     */
    suspend fun getMyMeetings(page: Int, pageSize: Int): AppOnAPI.vMeetingListResponse? =
        runCatching {
            val response = api.meetingMy(AppOnAPI.vPagination(page, pageSize))
            // A non-2xx status gives null and its error body is never read.
            if (response.isSuccessful) response.body()
            else null
        }.getOrNull()

    suspend fun getMyInvitations(page: Int, pageSize: Int): AppOnAPI.vMeetingListResponse? =
        runCatching {
            val response = api.meetingInvitations(AppOnAPI.vPagination(page, pageSize))
            if (response.isSuccessful) response.body()
            else null
        }.getOrNull()

    suspend fun getSession(meetingId: Int): AppOnAPI.vMeeting? =
        runCatching {
            val response = api.meetingSession(meetingId)
            if (response.isSuccessful) response.body()
            else null
        }.getOrNull()

    suspend fun getLaunchUrl(meetingId: Int): AppOnAPI.vMeetingLaunchResponse? =
        runCatching {
            val response = api.meetingLaunch(meetingId)
            if (response.isSuccessful) response.body()
            else null
        }.getOrNull()

}
