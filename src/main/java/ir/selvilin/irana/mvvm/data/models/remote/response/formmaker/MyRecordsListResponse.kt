/*
 * Wraps the records list that a reply sends under the JSON "data" key, which stays null when that
 * key is absent.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class MyRecordsListResponse(
    @SerializedName(value = "data")
    var listData: MyRecordsListData? = null
) : BaseResponses()
