/*
 * Fetches one invoice from the server and publishes the outcome as a Resource through LiveData. It
 * posts Loading first, then either Success with the response's data or an Error. The Error is
 * tagged SERVER_ERROR for an unsuccessful or empty response and NETWORK_ERROR for any thrown
 * exception.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import kotlinx.coroutines.launch

class FactorInfoViewModel(
    app: Application,
    private val repository: ShoppingFactorsRepository
) : BaseViewModel(app) {

    private val _factorDetails = MutableLiveData<Resource<InvoiceDetail>>()
    val factorDetails: LiveData<Resource<InvoiceDetail>> = _factorDetails

    fun fetchFactorDetails(id: String) {
        // postValue hands the value to the main thread, so if a later post arrives before that
        // dispatch, only the later value reaches observers.
        _factorDetails.postValue(Resource.Loading())

        viewModelScope.launch {
            try {
                // ۲. درخواست مستقیم جزئیات از سرور (تنها منبع داده)
                val response = repository.getFactorDetailsFromServer(id.toInt())

                if (response.isSuccessful && response.body() != null) {
                    _factorDetails.postValue(Resource.Success(response.body()!!.data))
                } else {
                    // اگر سرور خطا داد، خطا را نمایش بده
                    _factorDetails.postValue(
                        Resource.Error(
                            "خطا در دریافت جزئیات",
                            errorType = ErrorType.SERVER_ERROR
                        )
                    )
                }

            } catch (e: Exception) {
                // This branch also catches a NumberFormatException from id.toInt() when the id is
                // not numeric, so that case is reported under NETWORK_ERROR.
                _factorDetails.postValue(
                    Resource.Error(
                        "خطای شبکه: ${e.message}",
                        errorType = ErrorType.NETWORK_ERROR
                    )
                )
            }
        }
    }
}
