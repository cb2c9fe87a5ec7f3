/*
 * Loads survey vote info and submits a chosen answer, publishing each outcome as a Resource on its
 * own LiveData, and passes local Survey storage calls through to the repository. Each network call
 * first posts Loading. It then stops with an Error if there is no connection, runs the repository
 * call on the IO dispatcher and maps the Retrofit response through handleVoteResponse. All work
 * runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package ir.selvilin.irana.mvvm.ui.fragment.survey

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class SurveyViewModel(
    app: Application,
    val repos: SurveyRepository,
) : BaseViewModel(app) {

    /**
     * survey receives only getVoteInfo results and selectVoteState only selectVote results, so
     * observers of one never see the other's states.
     */
    val survey = MutableLiveData<Resource<VoteResponse>>()
    val selectVoteState = MutableLiveData<Resource<VoteResponse>>()

    fun getVoteInfo(id: Int) = viewModelScope.launch {
        survey.postValue(Resource.Loading())
        if (!hasInternetConnection()) {
            survey.postValue(
                Resource.Error(
                    app.getString(R.string.network_error),
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }
        try {
            val response = withContext(Dispatchers.IO) { repos.getVoteInfo(id) }
            survey.postValue(handleVoteResponse(response))
        } catch (e: Exception) {
            // A null or blank exception message falls back to the generic network text, and every
            // thrown failure here is tagged NETWORK_ERROR.
            survey.postValue(
                Resource.Error(
                    e.message?.takeIf { it.isNotBlank() } ?: app.getString(R.string.network_error),
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
        }
    }

    fun selectVote(answerId: Int) = viewModelScope.launch {
        selectVoteState.postValue(Resource.Loading())
        // Non-positive ids are rejected before the connectivity check, so answerId 0 gives
        // survey_select_failed without any request.
        if (answerId <= 0) {
            selectVoteState.postValue(
                Resource.Error(
                    app.getString(R.string.survey_select_failed),
                    errorType = ErrorType.SERVER_ERROR,
                )
            )
            return@launch
        }
        if (!hasInternetConnection()) {
            selectVoteState.postValue(
                Resource.Error(
                    app.getString(R.string.network_error),
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }

        try {
            val response = withContext(Dispatchers.IO) { repos.selectVote(answerId) }
            selectVoteState.postValue(handleVoteResponse(response))
        } catch (e: Exception) {
            // Unlike getVoteInfo, thrown failures here are tagged SERVER_ERROR and fall back to
            // survey_select_failed.
            selectVoteState.postValue(
                Resource.Error(
                    e.message?.takeIf { it.isNotBlank() } ?: app.getString(R.string.survey_select_failed),
                    errorType = ErrorType.SERVER_ERROR,
                )
            )
        }
    }

    private fun handleVoteResponse(response: Response<VoteResponse>): Resource<VoteResponse> {
        if (!response.isSuccessful) {
            return Resource.Error(
                getMessage(response),
                errorType = ErrorType.SERVER_ERROR,
            )
        }

        val body = response.body()
        // A missing or non-numeric result counts as -1, so "1" or "0" succeed while "-2", "abc" or
        // null yield an Error.
        val result = body?.result?.toIntOrNull() ?: -1
        if (body == null || result < 0) {
            val errorMessage = when {
                body == null -> getMessage(response)
                // A failed body is still attached to the Error, and its own message is preferred
                // when non-blank.
                body.message.isNullOrBlank() -> getMessage(response)
                else -> body.message
            }
            return Resource.Error(
                errorMessage,
                body,
                errorType = ErrorType.SERVER_ERROR,
            )
        }

        return Resource.Success(body)
    }

    /**
     * The local write calls post nothing, so callers learn of completion or failure only through
     * the returned Job.
     */
    fun upsertSurvey(survey: Survey) = viewModelScope.launch {
        withContext(Dispatchers.IO) { repos.upsertSurvey(survey) }
    }

    fun updateSurvey(survey: Survey) = viewModelScope.launch {
        withContext(Dispatchers.IO) { repos.updateSurvey(survey) }
    }

    fun deleteSurvey(survey: Survey) = viewModelScope.launch {
        withContext(Dispatchers.IO) { repos.deleteSurvey(survey) }
    }

    fun getSurvey(id: Int): LiveData<Survey> = repos.getSurvey(id)

    val surveyId = MutableLiveData<Survey?>()
    fun getSurveyId(cId: Int) = viewModelScope.launch {
        // Posts the repository's result for cId, which may be null.
        surveyId.postValue(withContext(Dispatchers.IO) { repos.getSurveyId(cId) })
    }
}
