/*
 * Holds one API request event's settings, read from JSON through Gson and passed between Android
 * components as a Parcelable.
 */
package ir.selvilin.irana.mvvm.data.models.local.eventdata

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.local.enums.ApiMethod
import kotlinx.parcelize.Parcelize

/**
 * apiMethod stores the method's string value and defaults to POST. Two properties read differently
 * named JSON keys: updateAfterRemove reads updateAfterDelete, and toConfirm reads confirm.
 */
@Parcelize
data class RequestEventData(
    @SerializedName("apiAddress")
    var apiAddress: String = "",
    @SerializedName("apiMethod")
    var apiMethod: String = ApiMethod.POST.value,
    @SerializedName("isSingle")
    var isSingle: Boolean = false,
    @SerializedName("data")
    var data: List<KeyValue> = ArrayList(),
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("removeObject")
    var removeObject: Boolean = false,
    @SerializedName("updateAfterDelete")
    var updateAfterRemove: Boolean = false,
    @SerializedName("confirm")
    var toConfirm: Boolean = false,
    @SerializedName("confirmMsg")
    var confirmMsg: String = ""
) : Parcelable
