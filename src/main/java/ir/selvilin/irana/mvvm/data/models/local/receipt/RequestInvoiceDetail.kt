/*
 * Request body that pairs invoice line items with a use-score flag. Neither field has a default,
 * so both must be given.
 */
package ir.selvilin.irana.mvvm.data.models.local.receipt

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class RequestInvoiceDetail (
    @SerializedName("UseScore"             ) var useScore    : Boolean,
    @SerializedName("Products"             ) var products    : MutableList<InvoiceDetail>
    ) : Parcelable
