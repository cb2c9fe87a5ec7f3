/*
 * Sets visibility of the video call, voice call and group info icons. The meetingLicensed check
 * runs on the IO dispatcher, and the views are then changed on the caller's context. Call icons
 * appear only in private chats where that check passes, the profile flag is on and the matching
 * extra-data flag is true. Group info appears only in group chats.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.view.View
import android.widget.ImageView
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.other.enums.ForumType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateCallIcons(
    fragment: StreamChatMessageFragment,
    ivVideoCall: ImageView,
    profileSettings: ProfileSettings,
    ivCall: ImageView,
    icGroupInfo: ImageView
) {
    val meeting = withContext(Dispatchers.IO) { meetingLicensed() }
    val privateChat = ForumType.isPrivateChat(fragment.chatType)

    // Both call icons depend on the video call icon setting; each also needs its own call feature enabled
    ivVideoCall.visibility = if (privateChat && meeting && profileSettings.showVideoCallIcon
        && fragment.mainViewModel.settingsExtraData?.videoCall == true
    ) View.VISIBLE else View.GONE
    // A null settingsExtraData fails the == true test, so both call icons are then hidden.
    ivCall.visibility = if (privateChat && meeting && profileSettings.showVideoCallIcon
        && fragment.mainViewModel.settingsExtraData?.voiceCall == true
    ) View.VISIBLE else View.GONE
    icGroupInfo.visibility = if (!ForumType.isGroupChat(fragment.chatType)) View.GONE else View.VISIBLE
}
