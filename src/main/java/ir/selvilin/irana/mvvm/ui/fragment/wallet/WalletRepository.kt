/*
 * Gathers the wallet screen's data access. DAO calls on the given AppDatabase cover wallet
 * transactions, the current fee, the profile and the settings, and two network paths sit beside
 * them. A history request goes out over the SignalR socket, and its reply does not come back
 * through this class. A top-up first creates an invoice through Retrofit, then opens the payment
 * page in Chrome, built from an authentication code the caller supplies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.wallet

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.local.receipt.DtlType
import ir.selvilin.irana.mvvm.data.models.local.receipt.InvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.receipt.PaymentType
import ir.selvilin.irana.mvvm.data.models.local.receipt.RequestInvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse

import retrofit2.Response

class WalletRepository(
    val db: AppDatabase
) {

    /**
     * Fire-and-forget: it sends GET_WALLET_HISTORY with argument 0 and returns nothing, so any
     * history must arrive and be stored through another path.
     */
    fun invokeWalletHistory() {
        SignalRWebSocket.instance(MApp.applicationContext()).invokeMethod(SignalMethods.GET_WALLET_HISTORY.value, 0)
    }

    suspend fun upsertWalletTransaction(walletHistory: WalletHistory) = db.walletDao.upsertWalletTransaction(walletHistory)

    suspend fun upsertListOfWalletTransaction(walletHistory: List<WalletHistory>) = db.walletDao.upsertListOfWalletTransaction(walletHistory)

    suspend fun deleteWalletTransaction(walletHistory: WalletHistory) = db.walletDao.deleteWalletTransaction(walletHistory)

    suspend fun deleteListOfWalletTransaction(walletHistory: List<WalletHistory>) = db.walletDao.deleteListOfWalletTransaction(walletHistory)

    /**
     * This is not a suspend function, so the DAO returns its result directly; callers can observe
     * it rather than await it.
     */
    fun getAllWalletTransaction() = db.walletDao.getAllWalletTransaction()

    /**
     * Despite the name, this returns the whole stored profile, not a cash amount.
     */
    suspend fun getWalletCash() = db.profileDao.getProfile()

    /**
     * Builds a one-line invoice request whose only line carries the price with the TILE, ONLINE
     * and WALLET type values, with the other fields set to 0 or "0". It returns the raw Retrofit
     * response and leaves success checks to the caller.
     */
    suspend fun getInvoice(price: Long): Response<InvoiceResDetailResponse> {
        val invoiceDetailList = ArrayList<InvoiceDetail>()
        invoiceDetailList.add(
            InvoiceDetail(
                0,
                DtlType.TILE.value,
                1,
                PaymentType.ONLINE.value,
                price,
                "0",
                ProductType.WALLET.value,
                0L,
                0L,
            )
        )
        val data = RequestInvoiceDetail(
            false,
            invoiceDetailList.toMutableList()
        )
        return RetrofitInstance.api.createInvoice(data)
    }

    /**
     * The authentication code is appended directly after "atu=", so the code must already be
     * URL-safe.
     */
    val paymentUrl = "api/payment/request?atu="
    suspend fun paymentPageRedirect(authenticateCode: String) {
        // The full URL is base URL, then this path, then the code, with no separator added between
        // them.
        val url = "${ApiService.getBaseUrl()}${paymentUrl}${authenticateCode}"
        MApp.appUtils().openUrlInChrome(MApp.applicationContext(), url)
    }

    suspend fun getCurrentFee() = db.walletDao.getCurrentFee()

    suspend fun getSetting() = db.appDao.getSettings()
}
