package ir.selvilin.irana.mvvm.ui.fragment.login

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings

/**
 * Reply of the code confirmation (multipart POST api/Login) and of the Google registration
 * (POST api/GmailLogin). A result of "1" or above means the user is logged in; the other fields
 * then carry the account: its id and names, purchased tiles, profile settings, the id of the
 * extra profile form record, a JSON desc (birthDate on painandgain builds) and the intro pages.
 */
data class LoginCodeResponse(
    @SerializedName("result") val result: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("userId") val userId: Int? = null,
    @SerializedName("fname") val fName: String? = null,
    @SerializedName("lname") val lName: String? = null,
    @SerializedName("profileAdditionalId") val profileAdditionalId: Int? = null,
    @SerializedName("successInvoiceList") val successInvoiceList: List<BuyTileModel>? = null,
    @SerializedName("profileSettings") val profileSettings: ProfileSettings? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("intro") val intro: List<String>? = null
)
