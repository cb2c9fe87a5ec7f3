/*
 * Submits an additional profile form and reports its progress and result through
 * sendAdditionalProfileFormResponse. The form map is copied with the profile element's entry
 * replaced by the user id, and Loading is posted. The form is then sent only when a connection is
 * available: a successful response posts its body, a failed one posts a server error, and having
 * no connection posts a network error.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import java.io.IOException
import kotlinx.coroutines.launch

internal fun WelcomeViewModel.sendProfileAdditionalFormCoroutine(profileAdditional: ProfileAdditional, formMapData: MutableMap<String, String>, formID: Int, appUserId: Int?) = viewModelScope.launch {
    val profileElId = profileAdditional.profileElId
    // Copy the form data, putting the user id in place of the profile element's value
    val formData = HashMap<String, String>()
    formMapData.forEach { formMyItem ->
        if (formMyItem.key == profileElId) {
            // A null appUserId becomes the text "null" here.
            formData[formMyItem.key] = appUserId.toString()
        } else {
            formData[formMyItem.key] = formMyItem.value
        }
    }
    // This is posted before the connectivity check, so observers see Loading even when a network
    // error follows at once.
    sendAdditionalProfileFormResponse.postValue(Resource.Loading())

    if (hasInternetConnection()) {
        val response = try {
            repos.sendProfileAdditionalForm(formID, formData)
        } catch (e: IOException) {
            sendAdditionalProfileFormResponse.postValue(
                Resource.Error(
                    app.getString(R.string.network_error),
                    data = null,
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }
        if (response.isSuccessful) {
            sendAdditionalProfileFormResponse.postValue(Resource.Success(response.body()!!))
        } else {
            sendAdditionalProfileFormResponse.postValue(
                Resource.Error(
                    getMessage(response),
                    data = null,
                    errorType = ErrorType.SERVER_ERROR
                )
            )
        }
    } else {
        sendAdditionalProfileFormResponse.postValue(
            Resource.Error(
                app.getString(R.string.network_error),
                data = null,
                errorType = ErrorType.NETWORK_ERROR
            )
        )
    }
}
