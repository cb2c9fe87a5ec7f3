/*
 * Decides whether a call push should ring. The push is dropped when there is no profile or its
 * appUserId is 0, when the settings extra data turns off this kind of call, or when the profile
 * hides the video call icon. Pushes that pass are routed by their age to sendCallNotification or
 * checkByWorldClock.
 */
package ir.selvilin.irana.controller.service.notification

import com.google.firebase.messaging.RemoteMessage
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.settings.SettingsExtraData
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import java.util.Calendar
import org.joda.time.Interval

/**
 * @remark
 * Filters settings and routes push into the incoming-call UI after a delay check.
 */
suspend fun NotifService.handleCallMessage(remoteMessage: RemoteMessage) {
    val userInfo = MApp.database?.profileDao?.getProfile()
    if (userInfo == null || userInfo.appUserId == 0) return

    val profileSettings = BaseRepository(MApp.database!!).getBaseProfileSetting()
    val settings        = BaseRepository(MApp.database!!).getBaseSettings()
    // A missing or unreadable isVoiceCall value counts as a video call.
    val isVoiceCall     = remoteMessage.data["isVoiceCall"]?.toBoolean() ?: false

    // ── کنترل تماس صوتی / تصویری از ExtraData ────────────────────────────
    settings?.extraData?.let { extra ->
        val extraData = MApp.appUtils().validateJson(extra, SettingsExtraData::class.java)
        // If the extra data fails validation, both kinds of call are allowed through.
        if (extraData != null) {
            if (isVoiceCall && !extraData.voiceCall) return   // تماس صوتی غیرفعال → رد
            if (!isVoiceCall && !extraData.videoCall) return  // تماس تصویری غیرفعال → رد
        }
    }

    profileSettings?.let {
        if (!it.showVideoCallIcon) return
    }

    try {
        val date1       = remoteMessage.sentTime
        val date2       = Calendar.getInstance().timeInMillis
        val differentMS = Interval(date1, date2).toDurationMillis()
        // Pushes older than 40 seconds by the device clock go to checkByWorldClock. So does a
        // sentTime later than now, because Joda's Interval throws when the end comes before the
        // start.
        if (differentMS > 40000) checkByWorldClock(remoteMessage)
        else sendCallNotification(remoteMessage)
    } catch (e: Exception) {
        checkByWorldClock(remoteMessage)
    }
}
