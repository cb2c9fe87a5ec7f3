package ir.selvilin.irana.model.eventDataModels

import com.google.gson.annotations.SerializedName

/**
 * A social post as api/SocialPostApi lists it.
 */
data class Post(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("userId") val userId: Int = 0,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("userPicture") val userPicture: String? = null,
    @SerializedName("caption") val caption: String? = null,
    @SerializedName("media") val media: List<Media>? = null,
    @SerializedName("likeCount") val likeCount: Int = 0,
    @SerializedName("commentCount") val commentCount: Int = 0,
    @SerializedName("isLiked") val isLiked: Boolean = false,
    @SerializedName("date") val date: String? = null
)
