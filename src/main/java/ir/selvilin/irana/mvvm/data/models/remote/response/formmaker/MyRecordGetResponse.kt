/*
 * Wraps one record detail under the key data in the shared response envelope; record stays null
 * when absent.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class MyRecordGetResponse(
    @SerializedName("data")
    var record: MyRecordDetail? = null,

    ) : BaseResponses()
