/*
 * Describes one page of record summaries: the total count, page number (default 1), page size
 * (default 30) and items.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName

data class MyRecordsListData(
    @SerializedName("total")
    var total: Int = 0,

    @SerializedName("page")
    var page: Int = 1,

    @SerializedName("pageSize")
    var pageSize: Int = 30,

    @SerializedName("items")
    var items: List<MyRecordItem> = emptyList(),
)
