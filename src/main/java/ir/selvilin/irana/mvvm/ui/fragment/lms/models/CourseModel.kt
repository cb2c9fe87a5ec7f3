/*
 * Describes one course entry in a list, with its title, instructor name, image, prices, purchase
 * and progress state, counts per content type and tags, each mapped from a JSON key by Gson.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

/**
 * Defaults here are zero, false or null, the same values a field keeps when Gson builds the object
 * without running a constructor, so a missing key reads the same either way.
 */
data class CourseModel(
    @SerializedName("courseId")
    val courseId: Int,
    @SerializedName("instructorId")
    val instructorId: String?,
    @SerializedName("presentationId")
    val presentationId: Int,
    @SerializedName("crs_Title")
    val title: String?,
    @SerializedName("instructorFirstName")
    val firstName: String?,
    @SerializedName("instructorLastName")
    val lastName: String?,
    @SerializedName("imageName")
    val imageName: String?,
    @SerializedName("price")
    val price: Long,
    @SerializedName("discountPrice")
    val discountPrice: Long,
    @SerializedName("isPurchased")
    val isPurchased: Boolean = false,
    @SerializedName("progressPercentage")
    val progressPercentage: Int = 0,
    @SerializedName("videoCount")
    val videoCount: Int = 0,
    @SerializedName("audioCount")
    val audioCount: Int = 0,
    @SerializedName("textCount")
    val textCount: Int = 0,
    @SerializedName("imageCount")
    val imageCount: Int = 0,
    @SerializedName("fileCount")
    val fileCount: Int = 0,
    @SerializedName("quizCount")
    val quizCount: Int = 0,
    @SerializedName("tags")
    val tags: List<String>? = null
)
