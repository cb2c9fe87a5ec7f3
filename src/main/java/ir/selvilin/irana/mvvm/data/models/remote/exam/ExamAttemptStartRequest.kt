/*
 * Request body for starting an attempt on a paper, where lmsContentId may stay null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

data class ExamAttemptStartRequest(
    @SerializedName("paperId") val paperId: Int,
    @SerializedName("lmsContentId") val lmsContentId: Int? = null
)
