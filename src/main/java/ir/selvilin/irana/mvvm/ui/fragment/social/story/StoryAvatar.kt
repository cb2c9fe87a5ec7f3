package ir.selvilin.irana.mvvm.ui.fragment.social.story

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One user in the stories row of the social feed (GET api/SocialPostApi/GetStories). A tap opens the
 * user's stories (api/SocialPostApi/GetUserStories).
 */
data class StoryAvatar(
    @SerializedName(value = "userId", alternate = ["UserId"]) val userId: Int = 0,
    @SerializedName(value = "username", alternate = ["userName", "fullName"]) val username: String? = null,
    @SerializedName(value = "avatarUrl", alternate = ["picture", "pic"]) val avatarUrl: String? = null,
    @SerializedName(value = "storyCount", alternate = ["StoryCount"]) val storyCount: Int = 0,
    @SerializedName(value = "hasUnseen", alternate = ["HasUnseen"]) val hasUnseen: Boolean = true,
    @SerializedName(value = "isCurrentUser", alternate = ["IsCurrentUser"]) val isCurrentUser: Boolean = false
) : Serializable
