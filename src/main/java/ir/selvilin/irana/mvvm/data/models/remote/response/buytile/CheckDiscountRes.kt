/*
 * Wraps a discount-check reply. Gson turns the JSON data object into checkDiscountDetail on top of
 * the BaseResponses base type.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.buytile

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class CheckDiscountRes(
    @SerializedName("data")
    var checkDiscountDetail: CheckDiscountDetails
) : BaseResponses()
