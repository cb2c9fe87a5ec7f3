/*
 * Runs a suspending Retrofit call and turns its outcome into a Resource: Success with the
 * response, or Error with a message and an ErrorType. safeApiCallToLiveData runs safeApiCall
 * inside a liveData builder, which emits that single result once the LiveData is observed.
 */
package ir.selvilin.irana.mvvm.util.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import ir.selvilin.irana.mvvm.data.models.remote.response.base.GeneralBaseResponse
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import java.io.IOException

import kotlinx.coroutines.TimeoutCancellationException

import okhttp3.ResponseBody

import retrofit2.HttpException

fun <T> safeApiCallToLiveData(
    response: suspend () -> GeneralBaseResponse<T>
): LiveData<Resource<GeneralBaseResponse<T>>?> {
    return liveData {
        emit(safeApiCall(response))
    }
}

suspend fun <T> safeApiCall(
    apiCall: suspend () -> GeneralBaseResponse<T>
): Resource<GeneralBaseResponse<T>>? {

    // This stays null unless a case below sets it, so exceptions that match no case give a null
    // result.
    var data: Resource<GeneralBaseResponse<T>>? = null
    try {
        Resource.Loading("", null)
        data = Resource.Success<GeneralBaseResponse<T>>(apiCall.invoke())
    } catch (throwable: Exception) {
        throwable.printStackTrace()
        data = when (throwable) {
            is HttpException -> {
                // The HTTP error body text becomes the message. Calling string() consumes the
                // body, so it can be read only once.
                Resource.Error(getNetworkMessage(throwable.response()?.errorBody()), null, ErrorType.SERVER_ERROR)
            }
            is TimeoutCancellationException -> {
                Resource.Error(throwable.message.toString(), null, ErrorType.SERVER_ERROR)
            }
            is IOException->{
                // Connection failures map to NETWORK_ERROR with a fixed message.
                Resource.Error("لطفا وضعیت اتصال اینترنت خود را بررسی نمایید!", null, ErrorType.NETWORK_ERROR)
            }
            else -> {
                // Other exception types leave data null.
                data
            }
        }
    }
    return data
}

private fun getNetworkMessage(errorBody: ResponseBody?): String {
    // When there is no error body, a fixed fallback message is used.
    return errorBody?.string() ?: "لطفا وضعیت اتصال اینترنت خود را بررسی نمایید"
}
