/*
 * Joins a chat on the server and mirrors it into the local database, then downloads its members
 * and messages. A rejected join returns false before any database write. Otherwise an existing row
 * is revived and updated in place, or a new row is upserted. Any exception, from the network or
 * the database, is logged and reported as false instead of being thrown.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import android.util.Log
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry

suspend fun joinChatFromServer(
    chatId: Int,
    repository: StreamChatRepository,
    chatType: Int,
    chatName: String,
    chatAvatar: String?
): Boolean {
    try {
        Log.d("CHAT_DEBUG", "ریپازیتوری: شروع درخواست برای chatId: $chatId")

        // ۱. درخواست واقعی به شبکه
        val joinResult = ChatPlatformClient.join(chatId)
        Log.d("CHAT_DEBUG", "ریپازیتوری: join result=$joinResult")

        if (!joinResult) return false

        // دسترسی مستقیم به DAO
        val dao = repository.db.getMChatDao()

        // ۲. بررسی دقیق وضعیت چت در دیتابیس محلی
        val existingEntry = dao.getChatEntryById(chatId)
        Log.d(
            "CHAT_DEBUG",
            "ریپازیتوری: وضعیت چت در دیتابیس محلی -> ${if (existingEntry != null) "موجود است" else "یافت نشد"}"
        )

        // Updating the existing row keeps any stored fields that are not set here.
        if (existingEntry != null) {
            // به‌روزرسانی فقط فیلدهای لازم
            existingEntry.isDeleted = false
            existingEntry.chatType = chatType
            existingEntry.title = chatName
            // A null or blank avatar keeps the stored picture instead of clearing it.
            chatAvatar?.takeIf { it.isNotBlank() }?.let {
                existingEntry.chatPic = it
            }
            dao.upsertChatEntry(existingEntry)
        } else {
            // فقط اگر واقعاً چت وجود نداشت، یک رکورد جدید بساز
            val newChat = MChatEntry(
                id = chatId,
                title = chatName,
                chatType = chatType,
                chatPic = chatAvatar.orEmpty(),
                isDeleted = false
            )
            dao.upsertChatEntry(newChat)
        }
        // ۳. دانلود اعضا و پیام‌های چت
        repository.fetchMembersForChat(chatId)
        // True is returned only after both downloads finish without throwing.
        repository.syncMessagesForChat(chatId)
        return true

    } catch (e: Exception) {
        Log.e("CHAT_DEBUG", "ریپازیتوری: یک Exception رخ داد (احتمالاً قطعی اینترنت یا تایم‌اوت)", e)
        return false
    }
}
