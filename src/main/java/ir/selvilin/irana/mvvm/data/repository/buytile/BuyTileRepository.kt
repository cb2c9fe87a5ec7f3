/*
 * Serves tile purchases and wallet top-ups by mixing remote calls on the shared
 * RetrofitInstance.api with local DAO calls on the db inherited from BaseRepository. Network
 * methods hand back the raw Retrofit Response, so callers must check isSuccessful and the body
 * themselves. Local methods store buy-tile records and key-value entries and read the current
 * wallet fee. createWalletTopUpInvoice builds its own request and posts it to the same
 * createInvoice endpoint that getInvoiceDetails uses.
 */
package ir.selvilin.irana.mvvm.data.repository.buytile

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.local.receipt.InvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.receipt.PaymentType
import ir.selvilin.irana.mvvm.data.models.local.receipt.RequestInvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.models.remote.response.base.GeneralBaseResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.buytile.CheckDiscountRes
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse
import ir.selvilin.irana.mvvm.data.models.requests.buytile.CheckDiscountRequest
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import javax.inject.Inject
import retrofit2.Response

class BuyTileRepository @Inject constructor(
    db: AppDatabase
) : BaseRepository(db) {
    suspend fun checkDiscountCode(checkDiscountRequest: CheckDiscountRequest): Response<CheckDiscountRes> {
        return RetrofitInstance.api.checkDiscountCode(checkDiscountRequest)
    }

    /**
     * Posts the caller's request to the createInvoice endpoint and returns the server's invoice
     * detail response. It does not look up an existing invoice by id.
     */
    suspend fun getInvoiceDetails(requestInvoiceDetail: RequestInvoiceDetail): Response<InvoiceResDetailResponse> {
        return RetrofitInstance.api.createInvoice(requestInvoiceDetail)
    }

    suspend fun insertBuyTileToDB(data: BuyTileModel) {
        db.getBuyTileDao().insertData(data)
    }

    /**
     * Reads the fee from the wallet DAO only. No network call is made, so the value is whatever
     * was last stored locally.
     */
    suspend fun getCurrentWalletFee(): Long {
        return db.getWalletDao().getCurrentFee()
    }

    suspend fun insertKeyValueData(keyValueData: KeyValueData){
        db.getKeyValueDataDao().insertKeyValueData(keyValueData)
    }

    /**
     * Builds a one-line online invoice for a wallet top-up, without score. For example, amount
     * 50000 gives one item with count 1 and price 50000.
     */
    suspend fun createWalletTopUpInvoice(
        amount: Long
    ): Response<InvoiceResDetailResponse> {
        // PaymentType.ONLINE and ProductType.WALLET are sent as their raw value fields, which is
        // the form InvoiceDetail takes for both codes.
        val invoiceDetail = InvoiceDetail(
            count = 1,
            paymentType = PaymentType.ONLINE.value,
            price = amount,
            invoiceDtlType = ProductType.WALLET.value
        )

        val requestInvoice = RequestInvoiceDetail(
            useScore = false,
            products = mutableListOf(invoiceDetail)
        )

        return RetrofitInstance.api.createInvoice(requestInvoice)
    }

    /**
     * Returns the server's list of purchased item strings wrapped in GeneralBaseResponse. The
     * Response is passed on without checking its status.
     */
    suspend fun getPurchasedItemsFromServer(): Response<GeneralBaseResponse<List<String>>> {
        return RetrofitInstance.api.getPurchasedItems()
    }
}
