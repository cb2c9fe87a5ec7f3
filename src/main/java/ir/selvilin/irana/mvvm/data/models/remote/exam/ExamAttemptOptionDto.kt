/*
 * Gson-mapped answer choice of an attempt question, with a label, an ordering key and an optional
 * media file id.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

data class ExamAttemptOptionDto(
    @SerializedName("id")          val id          : Int  = 0,
    @SerializedName("label")       val label       : String = "",
    @SerializedName("sortOrder")   val sortOrder   : Int  = 0,
    @SerializedName("mediaFileId") val mediaFileId : Int? = null
)
