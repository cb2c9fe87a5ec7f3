/*
 * The Gson-mapped shape of one invoice, received under "data" in FactorDetailsResponse. The
 * fragment displays its serial, fee, date, payment type and items.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import com.google.gson.annotations.SerializedName

/**
 * Only storeStatusText and storeTrackingCode are nullable, and the fragment shows them only when
 * they are non-blank.
 */
data class InvoiceDetail(
    @SerializedName("factorSerial") val factorSerial: String,
    @SerializedName("factorFee") val factorFee: String,
    @SerializedName("factorDate") val factorDate: String,
    @SerializedName("factorPaymentState") val factorPaymentState: Boolean,
    @SerializedName("paymentType") val paymentType: String,
    @SerializedName("usedPointsValue") val usedPointsValue: String,
    @SerializedName("items") val items: List<InvoiceItem>,

    // فیلدهای اختیاری
    @SerializedName("storeStatusText") val storeStatusText: String? = null,
    @SerializedName("storeTrackingCode") val storeTrackingCode: String? = null
)
