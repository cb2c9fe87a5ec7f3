package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.repository.shop.ReceiptCartRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves the receipt screen: the invoiced products of one type, and the hand-off to the bank
 * gateway for the invoice's authenticate code.
 */
class ReceiptCartViewModel(
    app: Application,
    val receiptCartRepository: ReceiptCartRepository
) : BaseViewModel(app) {

    val shoppingList = MutableLiveData<List<Product>>()

    fun getShoppingList(productType: String?): Job = viewModelScope.launch {
        val list = withContext(Dispatchers.IO) { receiptCartRepository.getShoppingList(productType) }
        shoppingList.postValue(list)
    }

    /**
     * Clears the paid-for tile and access products and opens the gateway; the purchase itself is
     * confirmed only by the server.
     */
    fun paymentPageRedirect(authenticateCode: String): Job = viewModelScope.launch {
        receiptCartRepository.paymentPageRedirect(authenticateCode)
    }
}
