/*
 * Serves the shopping cart screen through two LiveData streams: the locally stored product list
 * and the state of an invoice request. List reads and deletions run on the IO dispatcher and post
 * a freshly loaded list. The invoice fetch posts Loading first, then either a network Error or the
 * mapped server reply. Count changes and product updates only call the repository and post
 * nothing.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.cart

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailProduct
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse
import ir.selvilin.irana.mvvm.data.repository.shop.ShoppingCartRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response
import java.io.IOException

class ShoppingCartViewModel(
    app: Application,
    val shoppingCartRepository: ShoppingCartRepository
) : BaseViewModel(app) {

    val shoppingList = MutableLiveData<List<Product>>()
    /**
     * Receives Loading on every request, followed by exactly one Success or Error.
     */
    val invoiceDetailResponse = MutableLiveData<Resource<InvoiceResDetailResponse>>()

    fun getShoppingList(productType: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val list = shoppingCartRepository.getShoppingList(productType)
                shoppingList.postValue(list)
            }
        }
    }

    fun getInvoiceDetails(productType: String, useScore: Boolean): Job = viewModelScope.launch {
        invoiceDetailResponse.postValue(Resource.Loading())
        // Failing fast here keeps offline failures as NETWORK_ERROR, so observers can tell them
        // apart from server rejections.
        if (!hasInternetConnection()) {
            invoiceDetailResponse.postValue(Resource.Error(app.getString(R.string.network_error), null, ErrorType.NETWORK_ERROR))
        } else {
            try {
                val response = shoppingCartRepository.getInvoiceDetails(productType, useScore)
                invoiceDetailResponse.postValue(handleInvoiceDetailResponse(response))
            } catch (e: IOException) {
                invoiceDetailResponse.postValue(Resource.Error(app.getString(R.string.network_error), null, ErrorType.NETWORK_ERROR))
            }
        }
    }

    fun updateProducts(invoiceResDetailsProducts: MutableList<InvoiceResDetailProduct>, invoiceCode: Int): Job =
        viewModelScope.launch {
            shoppingCartRepository.updateProducts(invoiceResDetailsProducts, invoiceCode)
        }

    private fun handleInvoiceDetailResponse(response: Response<InvoiceResDetailResponse>): Resource<InvoiceResDetailResponse> {
        if (response.isSuccessful) {
            // The comparison is lexicographic: "1", "10" and "2" pass, while "0", "-1" and an
            // empty string fall below "1" and become a SERVER_ERROR.
            response.body()?.result?.let { resultResponse ->
                // The result code is compared as a string
                return if (resultResponse >= "1") {
                    Resource.Success(response.body()!!)
                } else {
                    Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR)
                }
            }
        }
        // Reached for non-2xx HTTP responses and for successful responses without a body or result;
        // other successful responses return inside the block above.
        return Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR)
    }

    /**
     * The reload runs in the same IO block after the delete finishes, so the posted list for the
     * product's type no longer contains it.
     */
    fun deleteFormShoppingList(product: Product) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                shoppingCartRepository.deleteFromShoppingList(product)
                val list = shoppingCartRepository.getShoppingList(productType = product.productType)
                shoppingList.postValue(list)
            }
        }
    }

    /**
     * The shopping list is not reposted here, so observers only see the new count after
     * getShoppingList runs again.
     */
    fun increaseProductCount(product: Product): Job = viewModelScope.launch {
        shoppingCartRepository.increaseProductCount(product)
    }

    fun decreaseProductCount(product: Product): Job = viewModelScope.launch {
        shoppingCartRepository.decreaseProductCount(product)
    }
}
