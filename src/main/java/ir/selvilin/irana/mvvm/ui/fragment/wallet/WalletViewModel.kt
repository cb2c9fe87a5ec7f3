/*
 * Exposes wallet data to the UI through LiveData, running every repository call in viewModelScope
 * so that work is cancelled with the ViewModel. A history list handed in from outside is upserted,
 * and the fee is then reloaded so that currentFee follows the stored data. Invoice creation posts
 * Loading, then either a network Error or the mapped server response into invoiceDetailResponse.
 * paymentPageRedirect takes an authentication code and opens the payment page.
 */
package ir.selvilin.irana.mvvm.ui.fragment.wallet

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Response

import java.io.IOException

class WalletViewModel(
    app: Application,
    val repos: WalletRepository
): BaseViewModel(app) {

    val currentFee : MutableLiveData<Long> = MutableLiveData()
    fun invokeWalletHistory() = repos.invokeWalletHistory()
    fun getAllWalletTransaction() = repos.getAllWalletTransaction()
    /**
     * postValue is used because the value is set from a coroutine; observers see only the latest
     * posted fee.
     */
    fun loadCurrentFee() = viewModelScope.launch {
        currentFee.postValue(repos.getCurrentFee())
    }

    fun handleWalletHistoryResponse(history: List<WalletHistory>) {
        viewModelScope.launch {
            repos.upsertListOfWalletTransaction(history)
            // This runs after the suspend upsert has finished, so the fee is read from the already
            // updated table; it starts its own coroutine.
            loadCurrentFee()
        }
    }

    val invoiceDetailResponse: MutableLiveData<Resource<InvoiceResDetailResponse>> = MutableLiveData()
    fun getInvoiceDetails(price: Long) = viewModelScope.launch {
        // Loading is posted before the connectivity check, so the UI shows progress even when the
        // request is never sent.
        invoiceDetailResponse.postValue(Resource.Loading())
        if (hasInternetConnection()) {
            try {
                val response = repos.getInvoice(price)
                invoiceDetailResponse.postValue(handleInvoiceDetailResponse(response))
            } catch (e: IOException) {
                invoiceDetailResponse.postValue(Resource.Error(app.getString(R.string.network_error), null, ErrorType.NETWORK_ERROR))
            }
        } else {
            invoiceDetailResponse.postValue(Resource.Error(app.getString(R.string.network_error), null, ErrorType.NETWORK_ERROR))
        }
    }

    fun handleInvoiceDetailResponse(response: Response<InvoiceResDetailResponse>): Resource<InvoiceResDetailResponse> {
        if (response.isSuccessful) {
            // The result is compared as a string, not a number. For example, a result of "1" or
            // "2" gives Success, while "0" falls through to the server Error.
            if (response.body()?.result!! >= "1") {
                return Resource.Success(response.body()!!)
            } else {
                return Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR)
            }
        }
        // Non-2xx responses map to the same SERVER_ERROR type as a low result, differing only in
        // the message getMessage builds.
        return Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR)
    }

    fun paymentPageRedirect(authenticateCode: String) = viewModelScope.launch {
        repos.paymentPageRedirect(authenticateCode)
    }


    val walletCash: MutableLiveData<String> = MutableLiveData()


    val barColor = MutableLiveData<String>()
    /**
     * Returns the Job so that a caller can wait for the colour or cancel the load.
     */
    fun getBarColor(): Job = viewModelScope.launch {
        barColor.postValue(repos.getSetting()?.barColor)
    }
}
