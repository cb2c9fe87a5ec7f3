/*
 * Loads the details of the fragment's current group conversation from the chat platform client.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import ir.selvilin.irana.mvvm.data.models.remote.response.chat.GroupChatDetailsResponse
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformClient

/**
 * The fragment's chatId is sent as conversationId, and a null response is passed through
 * unchanged.
 */
internal suspend fun StreamChatMessageFragment.fetchGroupChatDetails(myUserId: Int): GroupChatDetailsResponse? =
    ChatPlatformClient.detailsById(conversationId = chatId, myUserId = myUserId)
