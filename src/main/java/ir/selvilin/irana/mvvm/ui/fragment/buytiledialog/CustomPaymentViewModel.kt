/*
 * Backs a custom-payment buy-tile dialog: it checks discount codes, fetches the wallet balance,
 * creates a one-line invoice for a tile and builds the bank payment URL. Results reach the UI only
 * through the three LiveData fields. The wallet balance comes back in two steps: syncWalletBalance
 * sends a SignalR request, and the reply arrives later as an EventBus GenericEvent handled by
 * onWalletEvent. That reply is delivered only between registration in init and unregistration in
 * onCleared. A successful invoice carries an authenticateCode, which the caller can pass to
 * paymentPageRedirect.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson

import dagger.hilt.android.lifecycle.HiltViewModel

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.models.local.receipt.DtlType
import ir.selvilin.irana.mvvm.data.models.local.receipt.InvoiceData
import ir.selvilin.irana.mvvm.data.models.local.receipt.InvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.receipt.PaymentType
import ir.selvilin.irana.mvvm.data.models.local.receipt.RequestInvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.data.models.remote.response.buytile.CheckDiscountRes
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse
import ir.selvilin.irana.mvvm.data.models.requests.buytile.CheckDiscountRequest
import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

@HiltViewModel
class CustomPaymentViewModel @Inject constructor(
    app: Application,
    val buyTileRepository: BuyTileRepository
) : BaseViewModel(app, buyTileRepository) {

    /**
     * Each check posts Loading and then Success or Error, except when there is no connection,
     * which posts only an Error.
     */
    var checkDiscountResponse: MutableLiveData<Resource<CheckDiscountRes>> = MutableLiveData()
    val invoiceDetailResponse: MutableLiveData<Resource<InvoiceResDetailResponse>> =
        MutableLiveData()

    /**
     * Null means the balance is not known yet. A sync resets it to null, and the SignalR reply
     * replaces it with the stored fee, or with 0L if handling the reply fails.
     */
    val walletBalance = MutableLiveData<Long?>(null)

    /**
     * The isRegistered guard stops a second registration, which EventBus rejects.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun checkDiscountCode(checkDiscountRequest: CheckDiscountRequest) = viewModelScope.launch {
        if (!hasInternetConnection()) {
            checkDiscountResponse.postValue(Resource.Error<CheckDiscountRes>("", null, ErrorType.NETWORK_ERROR))
        } else {
            checkDiscountResponse.postValue(Resource.Loading())
            try {
                val response = buyTileRepository.checkDiscountCode(checkDiscountRequest)
                checkDiscountResponse.postValue(handleCheckDiscountResponse(response))
            } catch (e: Exception) {
                checkDiscountResponse.postValue(
                    Resource.Error<CheckDiscountRes>(
                        e.message ?: "خطا در ارتباط",
                        null,
                        ErrorType.NETWORK_ERROR
                    )
                )
            }
        }
    }

    /**
     * Only the HTTP status decides the outcome. The error text comes from getMessage, and the
     * result is tagged SERVER_ERROR to tell it apart from connection failures.
     */
    private fun handleCheckDiscountResponse(checkDiscountResponse: Response<CheckDiscountRes>): Resource<CheckDiscountRes> {
        return if (checkDiscountResponse.isSuccessful) {
            Resource.Success(checkDiscountResponse.body()!!)
        } else {
            Resource.Error(getMessage(checkDiscountResponse), null, ErrorType.SERVER_ERROR)
        }
    }

    /**
     * درخواست موجودی کیف پول از سرور - نتیجه از طریق SignalR در onWalletEvent میرسد
     */
    fun syncWalletBalance() {
        // The balance is cleared before the request, so observers see null until the reply arrives
        // rather than an old value.
        walletBalance.postValue(null)
        SignalRWebSocket
            .instance(MApp.applicationContext())
            .invokeMethod(SignalMethods.GET_WALLET_HISTORY.value, 0)
    }

    /**
     * پاسخ درخواست کیف پول از SignalR
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletEvent(event: GenericEvent) {
        // Every GenericEvent posted on the default bus reaches this method, so the message name
        // filters out unrelated events.
        if (event.message == SignalMethods.GET_WALLET_HISTORY.value) {
            viewModelScope.launch {
                try {
                    // The unchecked cast only confirms the payload is a List. Any exception in
                    // this block, including a bad cast or a database failure, posts 0L.
                    @Suppress("UNCHECKED_CAST")
                    val listOfHistories = event.dataModel as List<WalletHistory>
                    // The histories are upserted before the fee is read, so the read happens after
                    // this batch is stored.
                    buyTileRepository.db.walletDao.upsertListOfWalletTransaction(listOfHistories)
                    walletBalance.postValue(buyTileRepository.getCurrentWalletFee())
                } catch (e: Exception) {
                    walletBalance.postValue(0L)
                }
            }
        }
    }

    /**
     * ایجاد فاکتور برای پرداخت سفارشی
     */
    fun createInvoiceForCustomPayment(
        tile: TileAdapterModel,
        amount: Long,
        discountId: Int = 0,
        useScore: Boolean = false,
        paymentType: Int = PaymentType.ONLINE.value
    ) = viewModelScope.launch {
        if (!hasInternetConnection()) {
            invoiceDetailResponse.postValue(
                Resource.Error<InvoiceResDetailResponse>(
                    "",
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }

        // Loading is posted only after the connectivity check passes, so an offline call goes
        // straight to Error.
        invoiceDetailResponse.postValue(Resource.Loading())

        // The invoice always has exactly one line: count 1, the tile's serverId as both id and
        // identity string, and the amount as price.
        val invoiceDetailList = ArrayList<InvoiceDetail>()
        invoiceDetailList.add(
            InvoiceDetail().apply {
                this.count = 1
                this.id = tile.serverId
                this.identity = tile.serverId.toString()
                this.paymentType = paymentType
                this.addType = DtlType.TILE.value
                this.invoiceDtlType = ProductType.CUSTOM_PAYMENT.value
                this.price = amount
                // The discount id and tile id are serialized as JSON into data. With the defaults,
                // discountId is 0.
                this.data = Gson().toJson(
                    InvoiceData(
                        discountId,
                        tile.serverId
                    )
                )
            }
        )
        val requestInvoiceDetail = RequestInvoiceDetail(useScore, invoiceDetailList)

        try {
            val responseInvoiceDetail = buyTileRepository.getInvoiceDetails(requestInvoiceDetail)
            // The inner try covers reading the response, and the outer try covers the request
            // itself. Both map exceptions to NETWORK_ERROR, using the exception message or the
            // fixed text.
            try {
                val responseBody = responseInvoiceDetail.body()
                // Success requires an HTTP success, a non-null body and a result other than "-1".
                // A null body or a "-1" result falls to the else branch.
                if (responseInvoiceDetail.isSuccessful && responseBody != null && responseBody.result != "-1") {
                    // A result of "-2" passes the check above but is still posted as an Error. It
                    // uses the body's message, or the fixed text when that message is null.
                    if (responseBody.result == "-2") {
                        invoiceDetailResponse.postValue(
                            Resource.Error<InvoiceResDetailResponse>(
                                responseBody.message ?: "موجودی کیف پول کافی نیست",
                                null,
                                ErrorType.SERVER_ERROR
                            )
                        )
                        return@launch
                    }
                    // For wallet payments, observers receive the literal WALLET_SUCCESS in place
                    // of whatever code the server returned.
                    if (paymentType == PaymentType.WALLET.value) {
                        responseBody.invoiceResDetails.authenticateCode = "WALLET_SUCCESS"
                    }
                    invoiceDetailResponse.postValue(Resource.Success(responseBody))
                } else {
                    // A null or blank body message falls back to getMessage on the raw response.
                    val errorMessage = responseBody?.message?.takeIf { it.isNotBlank() }
                        ?: getMessage(responseInvoiceDetail)
                    invoiceDetailResponse.postValue(
                        Resource.Error<InvoiceResDetailResponse>(
                            errorMessage,
                            null,
                            ErrorType.SERVER_ERROR
                        )
                    )
                }
            } catch (e: Exception) {
                invoiceDetailResponse.postValue(
                    Resource.Error<InvoiceResDetailResponse>(
                        e.message ?: "خطا در ارتباط",
                        null,
                        ErrorType.NETWORK_ERROR
                    )
                )
            }
        } catch (e: Exception) {
            invoiceDetailResponse.postValue(
                Resource.Error<InvoiceResDetailResponse>(
                    e.message ?: "خطا در ارتباط",
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
        }
    }

    /**
     * انتقال به صفحه پرداخت آنلاین
     */
    fun paymentPageRedirect(authenticateCode: String) {
        // The code is appended as-is. For example, "abc" gives the base URL followed by
        // "api/payment/request?atu=abc".
        val url =
            ApiService.getBaseUrl() + "api/payment/request" + "?atu=" + authenticateCode
        // The URL is posted on the default EventBus with the OPEN_BANK_PAYMENT key, and this class
        // does not open it itself.
        EventBus.getDefault().post(LoadAppEvent("OPEN_BANK_PAYMENT", url))
    }

    override fun onCleared() {
        // Unregistering here stops onWalletEvent from launching work in a scope that is being
        // cancelled.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }
}
