/*
 * Holds the ids and payload strings that describe what an invoice is for, and can be sent as JSON
 * through Gson or as a Parcelable between Android components. Every field defaults to 0 or an
 * empty string, so a caller can set only the ids it needs.
 */
package ir.selvilin.irana.mvvm.data.models.local.receipt

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class InvoiceData (
    @SerializedName("discountid"    ) var discountId   : Int    = 0,
    @SerializedName("tileId"        ) var tileId       : Int    = 0,
    @SerializedName("requestData"   ) var requestData  : String = "",
    @SerializedName("formData"      ) var formData     : String = "",
    @SerializedName("buyTileKey"    ) var buyTileKey   : String = "",
    @SerializedName("variantId"     ) var variantId    : Int    = 0,
    @SerializedName("planProductId" ) var planProductId: Int    = 0,
    @SerializedName("productId"     ) var productId    : Int    = 0,
    @SerializedName("pendingId"     ) var pendingId    : Int    = 0,
    @SerializedName("formId"        ) var formId       : Int    = 0
): Parcelable
