/*
 * Models the reply to a form save, whose payment fields let callers spot a payment challenge
 * through isPaymentChallenge.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

/**
 * Every field defaults to null, so any key missing from the JSON stays null.
 */
data class SaveFormDataResponse(
    @SerializedName(value = "data")
    var saveData: JsonObject? = null,
    /** Set when saving the form requires a payment. */
    @SerializedName(value = "paymentRequired")
    var paymentRequired: Boolean? = null,
    @SerializedName(value = "pendingId")
    var pendingId: Int? = null,
    @SerializedName(value = "amount")
    var amount: Long? = null,
    @SerializedName(value = "createInvoiceHint")
    var createInvoiceHint: JsonObject? = null
) : BaseResponses() {
    /** True when `result` is -402 or [paymentRequired] is set. */
    fun isPaymentChallenge(): Boolean {
        // Trimming accepts padded codes such as " -402 ", while a missing or non-numeric result
        // gives null, leaving paymentRequired as the only trigger.
        val codeInt = result?.trim()?.toIntOrNull()
        return codeInt == -402 || paymentRequired == true
    }
}
