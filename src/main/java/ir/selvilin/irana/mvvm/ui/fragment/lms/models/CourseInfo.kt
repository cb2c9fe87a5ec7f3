package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

/* -------------------------
   Course Details DTOs
   ------------------------- */

data class CourseInfo(
    @SerializedName(value = "id", alternate = ["Id"])
    val id: Int = 0,
    @SerializedName("crs_Title")
    val title: String? = null,
    @SerializedName("crs_FullDescription")
    val fullDescription: String? = null,
    @SerializedName(value = "imageName", alternate = ["ImageName"])
    val imageName: String?
)
