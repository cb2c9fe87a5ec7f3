/*
 * Loads exam questions into the questions LiveData for observers. Each getQuestions call first
 * posts Loading and then exactly one result. No connectivity and IOException both become
 * NETWORK_ERROR. A non-successful status or an empty body becomes SERVER_ERROR, and only a
 * successful status with a body becomes Success.
 */
package ir.selvilin.irana.mvvm.ui.fragment.exam

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException

class ExamViewModel(app: Application, repos: ExamRepository): BaseViewModel(app) {
    private var repos: ExamRepository = repos
    val questions: MutableLiveData<Resource<JsonObject>> = MutableLiveData()
    fun getQuestions(examId: String) = viewModelScope.launch {
        // Loading is posted before the connectivity check, so observers see a loading state even
        // when the call ends at once with a network error.
        questions.postValue(Resource.Loading())
        if (hasInternetConnection()) {
            try {
                val response = repos.getQuestions(examId)

                questions.postValue(handleQuestionResponse(response))
            } catch (e: IOException) {
                questions.postValue(Resource.Error(
                    app.getString(R.string.network_error),
                    null,
                    ErrorType.NETWORK_ERROR
                ))
            }
        } else {
            questions.postValue(Resource.Error(
                app.getString(R.string.network_error),
                null,
                ErrorType.NETWORK_ERROR
            ))
        }
    }
    /**
     * Turns the HTTP response into a Resource, so the UI sees one result type for transport and
     * server outcomes.
     */
    private fun handleQuestionResponse(response: Response<JsonObject>): Resource<JsonObject> {

        if(response.isSuccessful) {
            return if (response.body() != null){
                var resultResp = response.body()
                Resource.Success(resultResp!!)
            } else{
                Resource.Error(
                    "ServerError",
                    null,
                    ErrorType.SERVER_ERROR)
            }
        }

        // A non-2xx status, such as 404 or 500, reaches here.
        return Resource.Error(
            "ServerError",
            null,
            ErrorType.SERVER_ERROR)
    }
}
