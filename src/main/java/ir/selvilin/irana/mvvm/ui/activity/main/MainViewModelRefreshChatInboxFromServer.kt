/*
 * Refreshes the chat list from the server when chat is enabled in stored settings, after first
 * initializing the proactive chat syncer with the same database; any failure is logged and
 * swallowed.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import android.util.Log
import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.settings.SettingsExtraData
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository
import ir.selvilin.irana.mvvm.data.repository.chat.ProactiveChatSyncer

/**
 * به‌روزرسانی لیست گفتگوها از سرور
 * (از طریق [ChatListRepository.refreshChatList]).
 */
internal suspend fun MainViewModel.refreshChatInbox() {
    try {
        // With no database or no stored settings there is nothing to sync, so it returns quietly.
        val db = MApp.database ?: return
        val settings = db.appDao.getSettings() ?: return

        // همگام‌سازی فقط وقتی انجام می‌شود که آیکن پیام نمایش داده شود یا chatModule در تنظیمات روشن باشد.
        val showMsgIcon = settings.showMessageIcon
        if (!showMsgIcon) {
            val extraSettings =
                try {
                    Gson()
                        .fromJson(settings.extraData ?: "{}", SettingsExtraData::class.java)
                } catch (e: Exception) {
                    // Null extraData is parsed as an empty object, and unparsable data becomes
                    // null, which counts as chat disabled.
                    null
                }
            val chatEnabledByServer = extraSettings?.chatModule == true
            if (!chatEnabledByServer) return
        }
        ProactiveChatSyncer
            .initialize(db)
        ChatListRepository
            .getInstance(db.mChatDao)
            .refreshChatList(true)
    } catch (e: Exception) {
        Log.e("ChatInbox", "refreshChatInboxFromServer failed", e)
    }
}
