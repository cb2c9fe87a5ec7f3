/*
 * Holds one saved record in full: form and group ids, status, draft flag, top-level element values
 * and repeater rows.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent JSON keys keep these values, such as status 1.
 */
data class MyRecordDetail(
    @SerializedName("groupId")
    var groupId: Int = 0,

    @SerializedName("status")
    var status: Int = 1,

    @SerializedName("formId")
    var formId: Int = 0,

    @SerializedName("values")
    var values: List<MyRecordValue> = emptyList(),

    @SerializedName("repeaterRows")
    var repeaterRows: List<MyRecordRepeaterRow> = emptyList(),

    @SerializedName("allowDraft")
    var allowDraft: Boolean = false,
)
