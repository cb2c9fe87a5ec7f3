package ir.selvilin.irana.mvvm.data.models.remote.response.shop

/**
 * An invoice created for payment: its code, its total and the payment authority code.
 */
data class InvoiceResDetails(
    var authenticateCode: String? = null,
    var invoiceCost: String? = null,
    var invoiceCode: Int = 0,
    var invoiceResDetailsProducts: MutableList<InvoiceResDetailProduct> = mutableListOf()
)
