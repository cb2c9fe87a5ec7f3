/*
 * Wraps member search results, read from the JSON "data" key into a mutable ArrayList, with the
 * shared base response fields.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class MemberSearchResponse(
        @SerializedName("data")
        var members: ArrayList<MembersSearch>
) : BaseResponses()
