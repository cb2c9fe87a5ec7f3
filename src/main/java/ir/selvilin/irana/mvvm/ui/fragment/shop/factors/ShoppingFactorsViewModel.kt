/*
 * Loads the first page of invoices from the server and exposes the outcome as a Resource in
 * LiveData. fetchFactorsFromServer posts Loading at once. Then, on viewModelScope, it calls the
 * repository and posts either Success with the body's data or an Error marked as a server or
 * network failure.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.mvvm.data.models.local.shop.Factors
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import kotlinx.coroutines.launch

class ShoppingFactorsViewModel(
    app: Application,
    val repo: ShoppingFactorsRepository
) : BaseViewModel(app) {

    private val _factorsList = MutableLiveData<Resource<List<Factors>>>()
    val factorsList: LiveData<Resource<List<Factors>>> = _factorsList

    /**
     * واکشی لیست کل فاکتورها مستقیماً از سرور
     */
    fun fetchFactorsFromServer() {
        // postValue is used so the update is safe from any thread, and observers see Loading
        // before the request starts.
        _factorsList.postValue(Resource.Loading())
        viewModelScope.launch {
            try {
                // Only page 1 with 20 items is ever requested, so invoices past the first 20 are
                // not loaded.
                val response = repo.getAllFactorsFromServer(1, 20)
                if (response.isSuccessful && response.body() != null) {
                    // The body was checked for null just above, so the !! cannot fail on this
                    // path.
                    _factorsList.postValue(Resource.Success(response.body()!!.data))
                } else {
                    response.errorBody()?.string()
                    _factorsList.postValue(Resource.Error(
                        message = "خطا در دریافت اطلاعات از سرور",
                        errorType = ErrorType.SERVER_ERROR
                    ))
                }
            } catch (e: Exception) {
                // Any exception thrown by the call becomes NETWORK_ERROR, with its message added
                // to the text.
                _factorsList.postValue(Resource.Error(
                    message = "خطای شبکه: ${e.message}",
                    errorType = ErrorType.NETWORK_ERROR
                ))
            }
        }
    }
}
