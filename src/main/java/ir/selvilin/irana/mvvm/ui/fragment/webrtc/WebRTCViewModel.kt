/*
 * Requests a call room from the repository and publishes the outcome through LiveData, alongside
 * UI state for control visibility and call status. Each action launches in viewModelScope, so
 * pending work is cancelled when the ViewModel is cleared. getRoom reports connectivity and server
 * failures as Resource.Error values with an empty message instead of throwing.
 */
package ir.selvilin.irana.mvvm.ui.fragment.webrtc

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.remote.response.webrtc.CallRequestResponse
import ir.selvilin.irana.mvvm.data.repository.webrtc.WebRTCRepository
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import java.io.IOException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WebRTCViewModel(
  app: Application,
  val repository: WebRTCRepository
) : BaseViewModel(app) {

  /**
   * Holds the latest getRoom outcome; postValue lets a result produced off the main thread reach
   * observers on the main thread.
   */
  var room = MutableLiveData<Resource<CallRequestResponse>>()
  var showControlUIs = MutableLiveData(true)
  var callStatus = MutableLiveData(CallStatus.PENDING)

  fun getRoom(receiverId: Int, isVoiceCall: Boolean = false): Job = viewModelScope.launch {
    if (!hasInternetConnection()) {
      room.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
      return@launch
    }

    // Only IOException becomes a network error here; other exceptions are not caught.
    val response = try {
      repository.getRoom(receiverId, isVoiceCall)
    } catch (e: IOException) {
      room.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
      return@launch
    }
    if (response.isSuccessful) {
      room.postValue(Resource.Success(response.body()!!))
    } else {
      // Any unsuccessful HTTP status maps to SERVER_ERROR.
      room.postValue(Resource.Error("", null, ErrorType.SERVER_ERROR))
    }
  }

  fun sendCallResponse(
    isReject: Boolean,
    isEndCall: Boolean,
    roomName: String
  ): Job = viewModelScope.launch {
    // Failures while reporting the call response are ignored.
    try {
      repository.sendCallResponse(isReject, isEndCall, roomName)
    } catch (e: Exception) {
    }
  }

  fun upsertAppEvent(appEvent: AppEvents): Job = viewModelScope.launch {
    repository.upsertAppEvent(appEvent)
  }

}
