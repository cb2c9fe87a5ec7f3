package ir.selvilin.irana.mvvm.data.models.local.profile

import com.google.gson.annotations.SerializedName

/**
 * A registration: the user's names, mobile and birth date.
 */
data class User(
    @SerializedName("fname") var fname: String = "",
    @SerializedName("lname") var lname: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("birthDate") var birthDate: String = ""
)
