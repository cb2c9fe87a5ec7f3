/*
 * Loads the search categories into categories as a Resource: first Loading, then Success with the
 * list or Error with a message and an error type.
 */
package ir.selvilin.irana.mvvm.ui.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateSearchCategory
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class TemplateSearchViewModel @Inject constructor(
    app: Application,
    private val repository: TemplateSearchRepository
) : BaseViewModel(app, repository) {

    val categories = MutableLiveData<Resource<List<TemplateSearchCategory>>>()

    fun loadCategories() = viewModelScope.launch {
        categories.postValue(Resource.Loading())
        try {
            val response = repository.getSearchCategories()
            val body = response.body()
            // An empty body counts as an error even with a successful HTTP status, while a body
            // with null data becomes an empty list.
            if (response.isSuccessful && body != null) {
                categories.postValue(Resource.Success(body.data ?: emptyList()))
            } else {
                // getMessage from BaseViewModel picks the server's text for the error.
                categories.postValue(Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR))
            }
        } catch (e: Exception) {
            // Any thrown exception ends as a network error with an empty message; the fragment
            // shows its own toast text for it.
            categories.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
        }
    }
}
