/*
 * Passes invoice calls straight to the API. Both methods return the raw Retrofit Response, so
 * callers check success and body themselves.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import retrofit2.Response

class ShoppingFactorsRepository(
    val db: ShopDatabase,
    private val api: AppOnAPI
) {

    /**
     *  دریافت لیست تمام فاکتورها از سرور
     */
    suspend fun getAllFactorsFromServer(page: Int, pageSize: Int): Response<AppOnAPI.FactorsResponse> {
        // page and pageSize are forwarded unchanged to the endpoint.
        return api.getMyInvoices(page, pageSize)
    }

    /**
     * دریافت جزئیات یک فاکتور خاص از سرور
     */
    suspend fun getFactorDetailsFromServer(invoiceId: Int): Response<FactorDetailsResponse> {
        return api.getInvoiceDetails(invoiceId)
    }
}
