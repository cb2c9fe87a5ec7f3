package ir.selvilin.irana.v2.data.model.db.comment

import com.google.gson.annotations.SerializedName

/**
 * A comment under a social post.
 */
data class Comment(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("postId") val postId: Int = 0,
    @SerializedName("userId") val userId: Int = 0,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("picture") val picture: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("date") val date: String? = null
) {
    /** The writer's name and the text, as the replies screen (FragmentRepliesBinding) reads them. */
    val name: String? get() = fullName
    val comment: String? get() = text
}
