package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import com.google.gson.annotations.SerializedName

// --- Data classes for API Response ---

data class FactorDetailsResponse(
    @SerializedName("data") val data: InvoiceDetail
)
