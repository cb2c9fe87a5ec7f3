/*
 * Drives two rating submissions for the UI through LiveData. A rate goes to the repository and its
 * outcome arrives later: setRate posts Loading and starts a 15-second timer, and whichever comes
 * first of onRateHubSuccess, onRateHubError or the timer clears awaitingHub and posts the final
 * state to rateResponse. The flag is the shared gate, so later arrivals for the same request are
 * dropped. A call rate is a plain request and response whose result is posted straight to
 * callRateResponses.
 */
package ir.selvilin.irana.mvvm.ui.fragment.rate

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.rate.CallRate
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.repository.rate.RateRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException

class RateViewModel(
    app: Application,
    val rateRepository: RateRepository
) : BaseViewModel(app, rateRepository) {

    val rateResponse = MutableLiveData<Resource<BaseResponses>>()
    val callRateResponses = MutableLiveData<Resource<BaseResponses>>()

    /**
     * Timer of the current rate request, replaced on each setRate and cancelled by either hub
     * callback.
     */
    private var hubTimeoutJob: Job? = null
    /**
     * True only while a rate request waits for its outcome; the callbacks and the timer check it
     * so only the first outcome is posted.
     */
    internal var awaitingHub = false

    companion object {
        /** How long to wait for the hub callback before reporting a timeout */
        private const val HUB_TIMEOUT_MS = 15_000L
    }

    /**
     * Sends the rate.
     * - If disconnected => instantly show error.
     * - Otherwise => set Loading and wait for hub response (callback). If no response within 15s => timeout error.
     */
    fun setRate(rate: Rate) = viewModelScope.launch {
        // Cancelling the previous timer first stops an older request's timeout from firing while
        // this one is pending.
        hubTimeoutJob?.cancel()
        awaitingHub = true
        rateResponse.postValue(Resource.Loading())

        if (!hasInternetConnection()) {
            awaitingHub = false
            rateResponse.postValue(
                Resource.Error(
                    app.getString(R.string.internet_error),
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }

        // A blank id is rejected before any send and is reported as a server error, not a network
        // one.
        if (rate.rateId.isBlank()) {
            awaitingHub = false
            rateResponse.postValue(
                Resource.Error(
                    app.getString(R.string.rate_send_failed),
                    null,
                    ErrorType.SERVER_ERROR
                )
            )
            return@launch
        }

        try {
            // The call's return value is not inspected; success is signalled later through
            // onRateHubSuccess.
            rateRepository.setRate(rate)

            // Launched as a child of this coroutine, so it ends with the view model scope.
            // Example: a hub reply at 10 s cancels it, while a reply at 16 s finds the flag
            // already reset by the timeout and is ignored.
            hubTimeoutJob = launch {
                delay(HUB_TIMEOUT_MS)
                if (awaitingHub) {
                    awaitingHub = false
                    rateResponse.postValue(
                        Resource.Error(
                            app.getString(R.string.rate_send_timeout),
                            null,
                            ErrorType.NETWORK_ERROR
                        )
                    )
                }
            }
        } catch (e: Exception) {
            awaitingHub = false
            hubTimeoutJob?.cancel()
            rateResponse.postValue(
                Resource.Error(
                    e.message?.takeIf { it.isNotBlank() } ?: app.getString(R.string.rate_send_failed),
                    null,
                    ErrorType.SERVER_ERROR
                )
            )
        }
    }

    fun onRateHubSuccess() {
        // Returns early when nothing is pending, such as after the timeout fired or on a repeated
        // callback.
        if (!awaitingHub) return
        awaitingHub = false
        hubTimeoutJob?.cancel()
        // Observers receive a locally built response whose result is set to "1".
        val baseResponse = BaseResponses().apply { setResult("1") }
        rateResponse.postValue(Resource.Success(baseResponse))
    }

    fun onRateHubError(message: String?) {
        if (!awaitingHub) return
        awaitingHub = false
        hubTimeoutJob?.cancel()
        rateResponse.postValue(
            Resource.Error(
                message?.takeIf { it.isNotBlank() } ?: app.getString(R.string.rate_send_failed),
                null,
                ErrorType.SERVER_ERROR
            )
        )
    }

    fun setCallRate(callRate: CallRate) = viewModelScope.launch {
        // Unlike setRate, no Loading is posted when offline, only the error.
        if (!hasInternetConnection()) {
            callRateResponses.postValue(
                Resource.Error(
                    app.getString(R.string.internet_error),
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }
        callRateResponses.postValue(Resource.Loading())
        val response = try {
            rateRepository.setCallRate(callRate)
        } catch (e: IOException) {
            callRateResponses.postValue(
                Resource.Error(
                    app.getString(R.string.internet_error),
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }
        callRateResponses.postValue(
            if (response.isSuccessful) {
                Resource.Success(response.body()!!)
            } else {
                // Responses outside the 2xx range become a server error with text from getMessage.
                Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR)
            }
        )
    }

}
