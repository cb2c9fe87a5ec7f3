package ir.selvilin.irana.mvvm.ui.fragment.login

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.model.AccessGroups

/**
 * Reply of GET api/Login and GET api/GmailLogin. result "1" means a new user who must register,
 * "2" an existing user who goes straight to the code panel; accessGroups lists the groups the
 * user may pick while registering.
 */
data class LoginResponse(
    @SerializedName("result") val result: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("accessGroups") val accessGroups: List<AccessGroups>? = null
)
