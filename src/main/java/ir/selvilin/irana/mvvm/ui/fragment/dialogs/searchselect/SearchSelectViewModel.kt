/*
 * Runs the two remote lookups behind a search-select dialog and publishes each outcome through
 * LiveData. Every call first posts Loading, then checks connectivity through the base class. When
 * offline it posts a NETWORK_ERROR; otherwise it asks the repository and posts Success or a
 * SERVER_ERROR. Free-text searches go to searchSelectList, while citySearchQuery fills
 * citySearchSelectList with ItemValue items that Gson parses.
 */
package ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson

import ir.selvilin.irana.mvvm.data.models.local.formmaker.ItemValue
import ir.selvilin.irana.mvvm.data.models.remote.response.searchselect.SearchSelectResponse
import ir.selvilin.irana.mvvm.data.repository.dialogs.searchselect.SearchSelectRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Response

class SearchSelectViewModel(
    app: Application,
    val searchSelectRepository: SearchSelectRepository
) : BaseViewModel(app) {
    /**
     * Holds the latest free-text search state, and each searchQuery call overwrites it. Observers
     * therefore see Loading followed by one final Success or Error, whose message is always an
     * empty string.
     */
    var searchSelectList: MutableLiveData<Resource<SearchSelectResponse>> = MutableLiveData()
    val citySearchSelectList: MutableLiveData<Resource<List<ItemValue>>> = MutableLiveData()
    /**
     * When no filter applies, the empty filterElementId and filterValue defaults go to the
     * repository unchanged.
     */
    fun searchQuery(fieldId: String, query: String, filterElementId: String = "", filterValue: String = ""): Job = viewModelScope.launch {
        searchSelectList.postValue(Resource.Loading())
        if (hasInternetConnection()) {
            val response = searchSelectRepository.searchQuery(fieldId, query, filterElementId, filterValue)
            searchSelectList.postValue(handleSearchResultResponse(response))
        } else {
            searchSelectList.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
        }
    }

    fun citySearchQuery(fieldId: String): Job = viewModelScope.launch {
        citySearchSelectList.postValue(Resource.Loading())
        if (hasInternetConnection()) {
            val response = searchSelectRepository.citySearchQuery(fieldId)
            (if (response.isSuccessful) {
                // Starts as an empty list, so a successful response with no body still posts
                // Success with zero items.
                var result: List<ItemValue>? = listOf()
                if (response.body() != null) {
                    // the body is either a JSON array or a string holding one
                    result =
                        (if (response.body()!!.isJsonArray) Gson().fromJson(response.body()!!.asJsonArray, Array<ItemValue>::class.java).toList() else Gson().fromJson(
                            response.body()!!.asString, Array<ItemValue>::class.java
                        ).toList())
                }
                if (result != null) {
                    Resource.Success(result)

                } else null
            }

            else Resource.Error<List<ItemValue>>("", null, ErrorType.SERVER_ERROR) )?.let {
                citySearchSelectList.postValue(it)
            }

        } else {
            citySearchSelectList.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
        }
    }
    /**
     * Maps a successful response to Success carrying its body, and any other status to
     * SERVER_ERROR with an empty message.
     */
    private fun handleSearchResultResponse(response: Response<SearchSelectResponse>): Resource<SearchSelectResponse> {
        if (response.isSuccessful) {
            response.body()!!.let { result ->
                return Resource.Success(result)
            }
        }
        return Resource.Error("", null, ErrorType.SERVER_ERROR)
    }
}
