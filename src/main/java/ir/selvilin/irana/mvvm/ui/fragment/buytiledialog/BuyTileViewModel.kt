/*
 * Runs the purchase dialog's server and local work: checking discount codes, building invoice
 * requests for online or wallet payment, topping up the wallet, confirming store orders and saving
 * purchases locally. Results go out through LiveData as Resource Loading, then Success or Error.
 * Wallet purchases can also be deferred. When MainViewModel's payment result fires, a wallet sync
 * is requested over SignalR. The reply comes back as an EventBus event, which stores the history,
 * reads the balance and runs the queued pendingPurchase once the balance covers the price.
 * EventBus registration happens in init, the payment observer in setupPaymentObserver, and
 * onCleared undoes both.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.local.receipt.DtlType
import ir.selvilin.irana.mvvm.data.models.local.receipt.InvoiceData
import ir.selvilin.irana.mvvm.data.models.local.receipt.InvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.receipt.PaymentType
import ir.selvilin.irana.mvvm.data.models.local.receipt.RequestInvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.data.models.remote.response.buytile.CheckDiscountRes
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCheckoutBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCheckoutResponse
import ir.selvilin.irana.mvvm.data.models.requests.buytile.CheckDiscountRequest
import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository
import ir.selvilin.irana.mvvm.data.repository.store.StoreCatalogRepository
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Hilt supplies the repositories. buyTileRepository is also passed to BaseViewModel and is public,
 * so its database is used directly below.
 */
@HiltViewModel
class BuyTileViewModel @Inject constructor(
    app: Application,
    val buyTileRepository: BuyTileRepository,
    private val storeCatalogRepository: StoreCatalogRepository
) : BaseViewModel(app, buyTileRepository) {

    /**
     * Carries discount check results: Loading first, then Success with the server body or Error.
     */
    var checkDiscountResponse = MutableLiveData<Resource<CheckDiscountRes>>()

    /**
     * Non-null only after setupPaymentObserver. It marks that paymentObserver is attached and lets
     * onCleared detach it.
     */
    private var mainViewModel: MainViewModel? = null
    
    // Store checkout state
    val storeCheckoutResponse = MutableLiveData<Resource<StoreCheckoutResponse>>()
    
    // Payment result observer
    private val paymentObserver = Observer<GenericEvent?> { event ->
        if (event != null) {
            // Sync wallet balance when a purchase is waiting for it
            if (pendingPurchase != null) {
                // The payment result itself is not read; it only triggers a wallet history
                // request, whose reply reaches onWalletEvent, where the queued purchase may run.
                // The event is then reset to null so the same result is not handled again.
                syncWalletBalance()
            }
            // Reset payment result
            mainViewModel?.paymentResultEvent?.postValue(null)
        }
    }
    
    // استفاده از مدل سراسری InvoiceResponse
    val invoiceDetailResponse = MutableLiveData<Resource<InvoiceResDetailResponse>>()
    /**
     * Stays null until the first wallet history reply has been stored and the balance has been
     * read back.
     */
    val walletBalance = MutableLiveData<Long?>(null)

    // Pending purchase to be executed after wallet sync (Deferred mechanism)
    companion object {
        // Being in the companion object, this is shared by every instance of this ViewModel and
        // outlives any single one. It is read and cleared only in onWalletEvent.
        var pendingPurchase: PendingPurchase? = null
    }

    init {
        // EventBus throws if the same subscriber registers twice, hence the guard. Registration
        // lets onWalletEvent receive events for the ViewModel's whole life.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }
    
    /**
     * The first MainViewModel passed in wins, and later calls are ignored. This keeps
     * paymentObserver attached at most once, so one payment result cannot start two syncs.
     */
    fun setupPaymentObserver(viewModel: MainViewModel) {
        // Only register observer ONCE to prevent duplicate calls
        if (mainViewModel == null) {
            mainViewModel = viewModel
            // observeForever is not tied to a lifecycle, so the observer stays attached until
            // onCleared removes it.
            viewModel.paymentResultEvent?.observeForever(paymentObserver)
        }
    }

    /**
     * When offline, the server is not called, and an Error with an empty message and NETWORK_ERROR
     * is posted without a Loading state first.
     */
    fun checkDiscountCode(checkDiscountRequest: CheckDiscountRequest) = viewModelScope.launch {
        if (hasInternetConnection()) {
            checkDiscountResponse.postValue(Resource.Loading())
            val response = buyTileRepository.checkDiscountCode(checkDiscountRequest)
            checkDiscountResponse.postValue(handleCheckDiscountResponse(response))
        }else checkDiscountResponse.postValue(Resource.Error("", errorType = ErrorType.NETWORK_ERROR))
    }

    /**
     * Any 2xx becomes Success with the body; any other status becomes SERVER_ERROR with the text
     * from BaseViewModel's getMessage.
     */
    private fun handleCheckDiscountResponse(checkDiscountResponse: Response<CheckDiscountRes>): Resource<CheckDiscountRes> {
        if (checkDiscountResponse.isSuccessful) {
            return Resource.Success(checkDiscountResponse.body()!!)
        }
        return Resource.Error(getMessage(checkDiscountResponse), errorType = ErrorType.SERVER_ERROR)
    }

    // ایجاد InvoiceDetails برای ارسال به سرور
    // invoiceType: fallback type when it cannot be detected from the tile
    fun createInvoiceDetails(
        tile: TileAdapterModel,
        discountId: Int = 0,
        invoiceType: Int = ProductType.TILE.value,
        requestData: String = "",
        formData: String = "",
        useScore: Boolean = false
    ) = viewModelScope.launch {
        // Returns before posting Loading, so observers go straight to the network error.
        if (!hasInternetConnection()) {
            invoiceDetailResponse.postValue(Resource.Error("", errorType = ErrorType.NETWORK_ERROR))
            return@launch
        }

            // The type comes from the tile's tags and parentId; the invoiceType argument is used
            // only when that cannot decide it.
            val resolvedType = ProductType.invoiceTypeFor(tile.tags, tile.parentId, invoiceType)
            val invoiceDetails = arrayListOf(
                InvoiceDetail().apply {
                    count = 1
                    id = tile.serverId
                    // A form-pending tile is identified by its tag string; every other tile by its
                    // server id as text.
                    identity = if (ProductType.isFormPendingTag(tile.tags)) {
                        tile.tags!!
                    } else {
                        tile.serverId.toString()
                    }
                    paymentType = PaymentType.ONLINE.value
                    addType = DtlType.TILE.value
                    invoiceDtlType = resolvedType
                    price = tile.price
                    // The extra purchase fields (discount, variant, plan, pending form) travel as
                    // a JSON string built by invoiceDataFor.
                    data = Gson().toJson(invoiceDataFor(tile, discountId, requestData, formData))
                }
            )
            val requestInvoiceDetails = RequestInvoiceDetail(useScore, invoiceDetails)

            invoiceDetailResponse.postValue(Resource.Loading())
            Log.v("jInvoice", Gson().toJson(requestInvoiceDetails))
            val response =
                buyTileRepository.getInvoiceDetails(
                    requestInvoiceDetails
                )
            // A 200 response still counts as failure when its result is "-1" or its body is empty.
            // For example, result "-1" posts Error with getMessage's text.
            if (response.isSuccessful && response.body() != null && response.body()!!.result != "-1")
                invoiceDetailResponse.postValue(Resource.Success(response.body()!!))
            else invoiceDetailResponse.postValue(
                Resource.Error(
                    getMessage(response),
                    errorType = ErrorType.SERVER_ERROR
                )
            )

    }

    // هدایت به صفحه پرداخت
    fun paymentPageRedirect(authenticateCode: String) {
        // The authenticate code is appended as the atu query value without URL encoding. The URL
        // is handed to whichever EventBus subscriber handles OPEN_BANK_PAYMENT.
        val paymentUrl = ApiService.getBaseUrl() + "api/payment/request?atu=" + authenticateCode
        EventBus.getDefault().post(LoadAppEvent("OPEN_BANK_PAYMENT", paymentUrl))
    }

    // ذخیره کردن خرید در پایگاه داده
    fun insertBuyTileToDB(
        tile: TileAdapterModel, buyTileStatus: Int, atu: String? = ""
    ) = viewModelScope.launch {

            // کد پیگیری: بخش پس از refId= در صورت وجود
            val trackingCode = if (atu != null && atu.contains("refId=")) {
                // Only the text after refId= is kept. For example, "ok&refId=A12" gives "A12";
                // null gives "", and a value without refId= is stored whole.
                atu.substringAfter("refId=")
            } else {
                atu ?: ""
            }
            // The key matches invoiceDataFor's buyTileKey: the tile's tags, or "buyTile" when tags
            // are null or empty.
            val buyTileModel = BuyTileModel(
                keyData = if (!tile.tags.isNullOrEmpty()) {
                    tile.tags!!
                } else {
                    "buyTile"
                },
                valueData = tile.serverId.toString(),
                status = buyTileStatus,
                atu = trackingCode
            )
            buyTileRepository.insertBuyTileToDB(buyTileModel)

    }

    /**
     * Nothing is returned here. The SignalR reply with method name GET_WALLET_HISTORY arrives
     * later through EventBus as a GenericEvent.
     */
    fun syncWalletBalance() {
        val service = SignalRWebSocket.instance(MApp.applicationContext())
        service.invokeMethod(SignalMethods.GET_WALLET_HISTORY.value, 0)
    }

    /**
     * Delivered on the main thread. Every GenericEvent reaches this method, so anything with a
     * different message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletEvent(event: GenericEvent) {
        if (event.message == SignalMethods.GET_WALLET_HISTORY.value) {
            viewModelScope.launch {
                try {
                    // Because of type erasure, the cast only checks that dataModel is a List. Any
                    // other value ends the coroutine silently.
                    val newList = event.dataModel as? List<WalletHistory> ?: return@launch
                    buyTileRepository.db.walletDao.upsertListOfWalletTransaction(newList)
                    
                    // Read after the upsert so the balance includes the transactions just
                    // received.
                    val balance = buyTileRepository.getCurrentWalletFee()
                    walletBalance.postValue(balance)

                    // Execute the pending purchase once the balance covers the tile price
                    pendingPurchase?.let { pending ->
                        if (balance >= pending.tile.price) {
                            // The score choice made when the purchase was queued goes with it.
                            purchaseTileWithWallet(pending.tile, pending.discountId, pending.useScore)
                            // Cleared only once the purchase has been launched. If the balance is
                            // short, for example 30,000 against a price of 50,000, the purchase
                            // stays queued until a later sync reports enough.
                            pendingPurchase = null
                        }
                    }
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * Saves a single key/value row through the repository on viewModelScope.
     */
    fun insertKeyValueData(key: String, value: String) = viewModelScope.launch {
        val keyValueData = KeyValueData(keyData = key, valueData = value)
        buyTileRepository.insertKeyValueData(keyValueData)
    }

    /**
     * Removing the observer matters because observeForever keeps a reference to paymentObserver,
     * which captures this ViewModel.
     */
    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        mainViewModel?.paymentResultEvent?.removeObserver(paymentObserver)
        super.onCleared()
    }

    /**
     * شارژ کیف پول به مبلغ داده شده — بدون فاکتور قبلی.
     */
    fun createTopUpInvoice(amount: Long) = viewModelScope.launch {
        // Top-up results go into invoiceDetailResponse, the same LiveData used by the purchase
        // methods, so its observer receives all three kinds of result.
        if (!hasInternetConnection()) {
            invoiceDetailResponse.postValue(
                Resource.Error("خطای شبکه", errorType = ErrorType.NETWORK_ERROR)
            )
            return@launch
        }
        invoiceDetailResponse.postValue(Resource.Loading())
        try {
            val response = buyTileRepository.createWalletTopUpInvoice(amount)
            val body     = response.body()
            // A failure while reading the error body is swallowed, and errorStr becomes null.
            val errorStr = try { response.errorBody()?.string() } catch (_: Exception) { null }

            // This check is stricter than createInvoiceDetails: only result "1" is success here.
            if (response.isSuccessful && body?.result == "1") {
                invoiceDetailResponse.postValue(Resource.Success(body))
            } else {
                // For example, a 500 response with no body gives "http=500 result=null msg=<error
                // body>". That text appears only when the body has no non-blank message.
                val diag = "http=${response.code()} result=${body?.result} msg=${body?.message ?: errorStr}"
                val msg  = body?.message?.takeIf { it.isNotBlank() } ?: "خطای سرور ($diag)"
                invoiceDetailResponse.postValue(Resource.Error(msg, errorType = ErrorType.SERVER_ERROR))
            }
        } catch (e: Exception) {
            // Any thrown exception, such as an I/O failure, is reported as NETWORK_ERROR with the
            // exception's class name and message.
            invoiceDetailResponse.postValue(
                Resource.Error("خطا در ارتباط: ${e.javaClass.simpleName}: ${e.message}", errorType = ErrorType.NETWORK_ERROR)
            )
        }
    }

    // Builds a tile model from the locally stored tile with the given server id
    private suspend fun getTileModelById(serverId: Int): TileAdapterModel? {
        // Returns null when no tile with this server id is stored. Only six fields are copied; the
        // rest keep TileAdapterModel's defaults.
        val tiles: FullTiles? = buyTileRepository.db.fullTilesDao.getTile(serverId)
        return tiles?.let {
            TileAdapterModel().apply {
                this.serverId = it.serverId
                title = it.title
                price = it.price
                event = it.event
                eventData = it.eventData
                tags = it.tags
            }
        }
    }

    // ─── Commerce ─────────────────────────────────────────────────────────────

    /**
     * Call server confirm endpoint to finalize the store order.
     * [tile] supplies storeAddressId, storeShippingCode and
     * optionally storeIdempotencyKey.
     */
    fun confirmStoreCheckout(
        tile: TileAdapterModel,
        payment: Int,
        useScore: Boolean,
        couponCode: String?
    ) = viewModelScope.launch {
        // There is no connectivity check here, unlike the other server calls; failures surface
        // through the Result from confirm.
        storeCheckoutResponse.postValue(Resource.Loading())
        
        // Use stable idempotency key
        val idempotencyKey = tile.storeIdempotencyKey ?: java.util.UUID.randomUUID().toString().also {
            // The generated key is written back to the tile, so retrying with the same tile object
            // sends the same idempotency key.
            tile.storeIdempotencyKey = it
        }

        // A blank coupon is sent as null, and a missing shipping code as "none".
        val body = StoreCheckoutBody(
            addressId = tile.storeAddressId,
            coupon = couponCode?.takeIf { it.isNotBlank() },
            shippingCode = tile.storeShippingCode ?: "none",
            payment = payment,
            useScore = useScore
        )
        // confirm returns a Kotlin Result. A success posts the response, and a failure posts its
        // message or a fixed fallback text.
        val result = storeCatalogRepository.confirm(body, idempotencyKey)
        result.onSuccess { response ->
            storeCheckoutResponse.postValue(Resource.Success(response))
        }.onFailure { throwable ->
            storeCheckoutResponse.postValue(
                Resource.Error(
                    throwable.message ?: "پرداخت انجام نشد",
                    errorType = ErrorType.SERVER_ERROR
                )
            )
        }
    }

    /**
     * خریداری اشتراک/خدمت با موجودی کیف پول.
     *
     *   - result = -2 ← موجودی ناکافی → Error
     *   - result = -1 یا خطای HTTP ← Error
     *   - در غیر این صورت خرید موفق → authenticateCode = "WALLET_SUCCESS" و Success(response)
     */
    fun purchaseTileWithWallet(
        tile: TileAdapterModel,
        discountId: Int,
        useScore: Boolean
    ) = viewModelScope.launch {
        if (!hasInternetConnection()) {
            invoiceDetailResponse.postValue(
                Resource.Error("خطای شبکه", errorType = ErrorType.NETWORK_ERROR)
            )
            return@launch
        }
        invoiceDetailResponse.postValue(Resource.Loading())
        // No fallback type is passed, so invoiceTypeFor's own default applies when the tags and
        // parentId cannot decide.
        val productType = ProductType.invoiceTypeFor(tile.tags, tile.parentId)
        // Positional arguments: id, add type, count 1, wallet payment type, price, identity (tag
        // or server id, as in createInvoiceDetails), then product type.
        val invoiceDetailsList = mutableListOf(
            InvoiceDetail(
                tile.serverId,
                DtlType.TILE.value,
                1,
                PaymentType.WALLET.value,
                tile.price,
                if (ProductType.isFormPendingTag(tile.tags)) {
                    tile.tags!!
                } else {
                    tile.serverId.toString()
                },
                productType,
                data = Gson().toJson(invoiceDataFor(tile, discountId))
            )
        )
        val requestInvoiceDetails = RequestInvoiceDetail(useScore, invoiceDetailsList)
        try {
            val response = buyTileRepository.getInvoiceDetails(requestInvoiceDetails)

            val body     = response.body()
            // Branch order matters: "-2" must be tested before the "not -1" branch, because "-2"
            // would otherwise count as a successful purchase.
            val errorStr = try { response.errorBody()?.string() } catch (_: Exception) { null }

            when {
                // موجودی ناکافی: invoiceResult = -2
                response.isSuccessful && body?.result == "-2" ->
                    invoiceDetailResponse.postValue(
                        Resource.Error(
                            body.message ?: "موجودی ناکافی",
                            errorType = ErrorType.SERVER_ERROR
                        )
                    )

                // خرید موفق از کیف پول
                response.isSuccessful && body?.result != "-1" -> {
                    // The body's authenticateCode is overwritten with the WALLET_SUCCESS marker
                    // before the body is posted as Success.
                    val walletResult = body!!.apply {
                        invoiceResDetails.authenticateCode = "WALLET_SUCCESS"
                    }
                    invoiceDetailResponse.postValue(Resource.Success(walletResult))
                }

                // خطای سرور
                else -> {
                    // Same diagnostic fallback as in createTopUpInvoice.
                    val diag = "http=${response.code()} result=${body?.result} msg=${body?.message ?: errorStr}"
                    val msg  = body?.message?.takeIf { it.isNotBlank() } ?: "خطای سرور ($diag)"
                    invoiceDetailResponse.postValue(Resource.Error(msg, errorType = ErrorType.SERVER_ERROR))
                }
            }

        } catch (e: Exception) {
            invoiceDetailResponse.postValue(
                Resource.Error("خطا در ارتباط: ${e.javaClass.simpleName}: ${e.message}", errorType = ErrorType.NETWORK_ERROR)
            )
        }
    }

    /**
     * The tag picks which id fields are filled. For a COMMERCE_PLAN_ tag and serverId 12: tileId
     * 0, planProductId 12, productId 12, pendingId 0. For a form-pending tag: tileId 0, with
     * pendingId taken from the tag when positive, else 12. Any other tag gives tileId 12.
     */
    private fun invoiceDataFor(
        tileAdapterModel: TileAdapterModel,
        discountId: Int,
        requestData: String = "",
        formData: String = ""
    ): InvoiceData {
        // Null tags are treated as empty, which also makes buyTileKey "buyTile".
        val productTag = tileAdapterModel.tags ?: ""
        val commercePlan = productTag.startsWith("COMMERCE_PLAN_")
        val formPendingTag = ProductType.isFormPendingTag(productTag)
        val pendingFormId =
            if (formPendingTag) {
                ProductType.formPendingIdFromTag(productTag).takeIf { it > 0 }
                    ?: tileAdapterModel.serverId
            } else {
                0
            }
        return InvoiceData(
            discountId = discountId,
            tileId = if (commercePlan || formPendingTag) 0 else tileAdapterModel.serverId,
            requestData = requestData,
            formData = formData,
            buyTileKey = productTag.ifEmpty { "buyTile" },
            variantId = resolveVariantId(tileAdapterModel),
            planProductId = if (commercePlan) tileAdapterModel.serverId else 0,
            productId = if (commercePlan) tileAdapterModel.serverId else 0,
            pendingId = pendingFormId,
            formId = tileAdapterModel.formIdForPayment
        )
    }

    /**
     * Priority: a positive selected variant, then the offer marked default, then the first offer,
     * then 0. For example, with no selection and offers [7, 9 (default)], the result is 9.
     */
    private fun resolveVariantId(tileAdapterModel: TileAdapterModel): Int {
        if (tileAdapterModel.selectedVariantId > 0) return tileAdapterModel.selectedVariantId
        val offers = tileAdapterModel.commerceOffers
        if (!offers.isNullOrEmpty()) {
            return offers.firstOrNull { it.isDefault }?.variantId
                ?: offers.first().variantId
        }
        return 0
    }


}
