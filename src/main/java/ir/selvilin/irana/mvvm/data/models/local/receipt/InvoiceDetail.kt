/*
 * Holds one invoice line item, serialized to JSON under capitalized keys and passed as a
 * Parcelable. paymentType stores a PaymentType code, and invoiceDtlType, sent under the key
 * "Type", defaults to the code of ProductType.TILE.
 */
package ir.selvilin.irana.mvvm.data.models.local.receipt

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType

import kotlinx.parcelize.Parcelize

@Parcelize
data class InvoiceDetail (
    @SerializedName("Id"                  ) var id                  : Int     = 0,
    @SerializedName("AddType"             ) var addType             : Int     = 0,
    @SerializedName("Count"               ) var count               : Int     = 0,
    @SerializedName("PaymentType"         ) var paymentType         : Int     = PaymentType.ONLINE.value,
    @SerializedName("Price"               ) var price               : Long    = 0L,
    @SerializedName("Identity"            ) var identity            : String  = "",
    @SerializedName("Type"                ) var invoiceDtlType      : Int     = ProductType.TILE.value!!,
    @SerializedName("PercentageOfPoints"  ) var percentageOfPoints  : Long    = 0L,
    @SerializedName("Discount"            ) var discount            : Long    = 0L,
    @SerializedName("Data"                ) var data                : String  = ""
    ) : Parcelable
