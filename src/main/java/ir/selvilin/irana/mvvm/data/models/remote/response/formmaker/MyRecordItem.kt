/*
 * Summarizes one saved record for a list: ids, status, creation date text and preview texts.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName

/**
 * The three string fields default to null, so a missing date or preview must be handled by the
 * reader.
 */
data class MyRecordItem(
    @SerializedName("groupId")
    var groupId: Int = 0,

    @SerializedName("status")
    var status: Int = 1,

    @SerializedName("createDate")
    var createDate: String? = null,

    @SerializedName("formId")
    var formId: Int = 0,

    @SerializedName("preview")
    var preview: String? = null,

    @SerializedName("previewTitle")
    var previewTitle: String? = null,
)
