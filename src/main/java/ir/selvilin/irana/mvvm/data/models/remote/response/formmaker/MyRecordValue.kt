/*
 * Pairs a form element id with its value, which defaults to empty but may be null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName

data class MyRecordValue(
    @SerializedName("elementId")
    var elementId: Int = 0,

    @SerializedName("value")
    var value: String? = "",
)
