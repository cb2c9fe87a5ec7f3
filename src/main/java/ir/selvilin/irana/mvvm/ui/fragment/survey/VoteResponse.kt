/*
 * Vote API body: Gson maps its "data" field to vote, which may be null, beside the fields from
 * BaseResponses.
 */
package ir.selvilin.irana.mvvm.ui.fragment.survey

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.models.local.survey.Survey
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class VoteResponse (
    @SerializedName("data")
    val vote: Survey?) :
    BaseResponses()
