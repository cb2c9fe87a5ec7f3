/*
 * Holds one instructor's identity, contact details and biography as Gson reads them from JSON.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

/**
 * Each field accepts both its lowercase and its capitalized JSON key, so either casing
 * deserializes.
 */
data class InstructorInfo(
    @SerializedName("id", alternate = ["Id"]) val id: String? = null,
    @SerializedName("fullName", alternate = ["FullName"]) val fullName: String?,
    @SerializedName("mobile", alternate = ["Mobile"]) val mobile: String?,
    @SerializedName("bio", alternate = ["Bio"]) val bio: String?,
    @SerializedName("imageName", alternate = ["ImageName"]) val imageName: String? = null
)
