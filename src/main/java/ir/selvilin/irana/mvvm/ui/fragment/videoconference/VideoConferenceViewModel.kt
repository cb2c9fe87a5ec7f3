/*
 * Manages meeting data for the screens, with each fetch writing Loading and then Success or Error
 * into its own LiveData. The list fetches carry the previous data through Loading and Error, so a
 * screen can keep showing it. saveMeeting refreshes myMeetings when a save succeeds, while
 * deleteMeeting edits the cached list in place. Every coroutine runs in viewModelScope, and the
 * LiveData values are set directly from it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.videoconference

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.repository.videoconference.VideoConferenceRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.Resource
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Online meetings: the user's own meetings (api/meeting/my), the meetings they are invited to
 * (api/meeting/invitations), saving one and deleting one.
 */
@HiltViewModel
class VideoConferenceViewModel @Inject constructor(
    app: Application,
    private val repository: VideoConferenceRepository
) : BaseViewModel(app) {

    companion object {
        /**
         * Only the first page of at most 50 meetings is ever requested.
         */
        private const val FIRST_PAGE = 1
        private const val PAGE_SIZE = 50
    }

    private val _myMeetings = MutableLiveData<Resource<List<AppOnAPI.vMeeting>>>()
    val myMeetings: LiveData<Resource<List<AppOnAPI.vMeeting>>> = _myMeetings

    private val _myInvitations = MutableLiveData<Resource<List<AppOnAPI.vMeeting>>>()
    val myInvitations: LiveData<Resource<List<AppOnAPI.vMeeting>>> = _myInvitations

    private val _meetingDetails = MutableLiveData<Resource<AppOnAPI.vMeeting>>()
    val meetingDetails: LiveData<Resource<AppOnAPI.vMeeting>> = _meetingDetails

    private val _saveResult = MutableLiveData<Resource<Boolean>>()
    val saveResult: LiveData<Resource<Boolean>> = _saveResult

    fun fetchMyMeetings() = viewModelScope.launch {
        // The previous list is kept during loading, so the screen does not go blank while it
        // refreshes.
        _myMeetings.value = Resource.Loading(data = _myMeetings.value?.data)
        val response = repository.getMyMeetings(FIRST_PAGE, PAGE_SIZE)
        // A null response counts as a failure, while a null meetings list becomes an empty
        // Success.
        _myMeetings.value = if (response != null) Resource.Success(response.meetings.orEmpty())
        else Resource.Error("جلسات دریافت نشد", _myMeetings.value?.data)
    }

    fun fetchMyInvitations() = viewModelScope.launch {
        _myInvitations.value = Resource.Loading(data = _myInvitations.value?.data)
        val response = repository.getMyInvitations(FIRST_PAGE, PAGE_SIZE)
        // The invitations endpoint may answer in either list of the envelope.
        _myInvitations.value = if (response != null) Resource.Success(response.invitations ?: response.meetings.orEmpty())
        else Resource.Error("دعوت‌نامه‌ها دریافت نشد", _myInvitations.value?.data)
    }

    fun fetchMeetingDetails(meetingId: Int) = viewModelScope.launch {
        // Loading carries no data, so the earlier meeting is dropped while the new one loads.
        _meetingDetails.value = Resource.Loading()
        val meeting = repository.getMeetingDetails(meetingId)
        _meetingDetails.value = if (meeting != null) Resource.Success(meeting) else Resource.Error("جلسه یافت نشد")
    }

    fun saveMeeting(request: AppOnAPI.vSaveMeetingRequest) = viewModelScope.launch {
        _saveResult.value = Resource.Loading()
        // An exception can yield an Error with a null message, and SaveMeetingFragment then shows
        // its fallback text.
        _saveResult.value = try {
            val response = repository.saveMeeting(request)
            if (response.isSuccessful) {
                // The refresh runs in its own coroutine, so Success is published without waiting
                // for the new list.
                fetchMyMeetings()
                Resource.Success(true)
            } else Resource.Error(getMessage(response))
        } catch (e: Exception) {
            Resource.Error(e.message)
        }
    }

    /** Deletes the meeting on the server and drops it from the list at once. */
    fun deleteMeeting(meetingId: Int) = viewModelScope.launch {
        try {
            val response = repository.deleteMeeting(meetingId)
            if (response.isSuccessful) {
                // With no cached data the list becomes an empty Success. A response that is not
                // successful leaves the list untouched.
                val remaining = _myMeetings.value?.data.orEmpty().filterNot { it.id == meetingId }
                _myMeetings.value = Resource.Success(remaining)
            }
        } catch (_: Exception) {
            // The meeting stays listed when the delete fails.
        }
    }
}
