/*
 * Checks the connection, then posts Loading followed by Success or Error to sendStatus, judging
 * the reply by the status that MApp.appUtils().getStatus reads from the JSON body.
 */
package ir.selvilin.irana.v2.ui.feedback

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.v2.data.repository.FeedbackRepository
import kotlinx.coroutines.launch

class FeedbackViewModel(app: Application, private val repository: FeedbackRepository) :
    BaseViewModel(app, repository) {

    val sendStatus = MutableLiveData<Resource<String>>()

    /**
     * A reply whose result is below 1 is a failure; its message (if any) is shown.
     */
    fun sendFeedback(text: String, tileId: Int) = viewModelScope.launch {
        // An offline attempt posts only the error, never Loading, with an empty message so the
        // screen shows its default text.
        if (!hasInternetConnection()) {
            sendStatus.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
            return@launch
        }
        sendStatus.postValue(Resource.Loading())
        try {
            val response = repository.sendFeedback(text, tileId)
            val status = response.body()?.let { MApp.appUtils().getStatus(it) }
            // A missing result counts as 0, so result 1 is success, while 0, -1 or a reply with no
            // body is an error carrying the server's message if there is one.
            if (response.isSuccessful && status != null && (status.result ?: 0) >= 1) {
                sendStatus.postValue(Resource.Success(status.msg ?: ""))
            } else {
                sendStatus.postValue(Resource.Error(status?.msg ?: "", null, ErrorType.SERVER_ERROR))
            }
        } catch (e: Exception) {
            sendStatus.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
        }
    }
}
