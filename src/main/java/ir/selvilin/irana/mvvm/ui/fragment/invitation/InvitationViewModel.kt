/*
 * Holds three LiveData values: the send status of an invitation, the invite text and the bar
 * color. The last two are read from base settings through the repository. sendInvitationMessage
 * first posts Loading, then posts either a network error or the mapped server response.
 */
package ir.selvilin.irana.mvvm.ui.fragment.invitation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import retrofit2.Response
import java.io.IOException

class InvitationViewModel(app: Application, var repository: InvitationRepository) : BaseViewModel(app, repository) {

    val invite: MutableLiveData<Resource<BaseResponses>> = MutableLiveData()
    val inviteText: MutableLiveData<String> = MutableLiveData()
    val barColor: MutableLiveData<String> = MutableLiveData()

    fun sendInvitationMessage(mobile: String) = viewModelScope.launch {
        invite.postValue(Resource.Loading())
        if (hasInternetConnection()) {
            try {
                val response = repository.sendInvitationMessage(mobile)
                invite.postValue(handleResponse(response))
            } catch (e: IOException) {
                invite.postValue(Resource.Error(getApp().getString(R.string.network_error), errorType = ErrorType.NETWORK_ERROR))
            }
        } else {
            invite.postValue(Resource.Error(getApp().getString(R.string.network_error), errorType = ErrorType.NETWORK_ERROR))
        }
    }

    fun handleResponse(response: Response<BaseResponses>): Resource<BaseResponses> {
        if (response.isSuccessful) {
            // result is read as a number: 1 and above succeed, 0 (or a missing result) fails.
            return if ((response.body()?.result?.toString()?.toIntOrNull() ?: 0) >= 1){
                Resource.Success(response.body()!!)
            } else {
                Resource.Error(response.body()?.message.toString(), errorType = ErrorType.SERVER_ERROR)
            }
        }
        // Responses outside the 2xx range take their error text from getMessage.
        return Resource.Error(getMessage(response), errorType = ErrorType.SERVER_ERROR)
    }

    fun getInviteText() = viewModelScope.launch {
        val shared = repository.getBaseSettings()
        inviteText.postValue(shared?.inviteText)
    }

    fun getBarColor() = viewModelScope.launch {
        barColor.postValue(repository.getBaseSettings()?.barColor)
    }

}
