/*
 * Wraps the invoice detail object that an invoice reply sends under the JSON "data" key.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.shop

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class InvoiceResDetailResponse(
    @SerializedName(value = "data")
    var invoiceResDetails: InvoiceResDetails
) : BaseResponses()
