/*
 * Holds the element values of one repeater row, placed by rowIndex within its group, for
 * MyRecordDetail.repeaterRows.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName

data class MyRecordRepeaterRow(
    @SerializedName("groupId")
    var groupId: Int = 0,

    @SerializedName("rowIndex")
    var rowIndex: Int = 0,

    @SerializedName("values")
    var values: List<MyRecordValue> = emptyList(),
)
