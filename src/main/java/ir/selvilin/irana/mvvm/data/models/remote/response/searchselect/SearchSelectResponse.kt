/*
 * Carries the ItemValue options that a search-select lookup returns under the JSON "data" key.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.searchselect

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.formmaker.ItemValue
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

/**
 * The empty list is kept when the key is absent from the JSON.
 */
data class SearchSelectResponse(
    @SerializedName(value = "data")
    var searchSelectData: List<ItemValue> = ArrayList()
) : BaseResponses()
