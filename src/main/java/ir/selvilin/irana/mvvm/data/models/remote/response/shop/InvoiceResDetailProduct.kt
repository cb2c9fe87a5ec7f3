package ir.selvilin.irana.mvvm.data.models.remote.response.shop

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

// ─── Invoice Response ─────────────────────────────────────────────────────────

@Parcelize
data class InvoiceResDetailProduct(
    @SerializedName(value = "price")
    var price: Long = 0,
    @SerializedName(value = "identity")
    var identity: String = "",
    @SerializedName(value = "count")
    var count: String = "",
    @SerializedName(value = "productType")
    var productType: Int = 0,
    var coverName: String = ""
) : Parcelable
