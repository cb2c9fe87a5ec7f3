/*
 * Wraps remote chat endpoints as suspend calls that return local chat models: the conversation
 * list, message sync pages, conversation details, members, member search, creation of direct and
 * group chats, and per-conversation settings. Conversation-scoped calls go through chatApi, while
 * search, creation and leave go through api. The object holds no state of its own, so calls can be
 * made in any order. detailsById and detailsByKey both call members and check whether the caller
 * is in that list before mapping the details, which means each of them makes two requests.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.api.platformData
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.local.masterchat.GroupChatEventData
import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatAckDeliveryRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationByKeyDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationDetailDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationListResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationSettingPayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateDirectRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateDirectResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateGroupRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateGroupResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMemberDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMemberSearchRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMemberSearchResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageSyncRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageSyncResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.GroupChatDetailsResponse
import ir.selvilin.irana.mvvm.other.enums.ForumType

/**
 * Platform-api chat calls. Every method unwraps the response with [ir.selvilin.irana.mvvm.data.api.platformData]
 * and converts the result with [ChatPlatformMapper].
 */
object ChatPlatformClient {

    /** Full conversation list, following the cursor in pages of 100. */
    suspend fun listConversations(): List<MChatEntry> {
        val out = mutableListOf<MChatEntry>()
        // Starts as null so the first request asks for the first page.
        var cursor: String? = null
        do {
            val data: ChatConversationListResponse? = (RetrofitInstance.chatApi.listChatConversations(cursor = cursor, pageSize = 100)).platformData()
            // A null page ends the loop but keeps the entries that earlier pages already added, so
            // an empty list can mean either no conversations or a first page that returned null.
            if (data == null) break
            data.conversations.forEach { out.add(ChatPlatformMapper.toMChatEntry(it)) }
            // A blank or absent cursor becomes null and stops the loop. For example, a nextCursor
            // of "" ends the loop after this page instead of requesting the first page again
            // without end.
            cursor = data.nextCursor?.takeIf { it.isNotBlank() }
        } while (cursor != null)
        return out
    }

    /** Syncs a page of messages; returns (messages, deletedMessageIds). */
    suspend fun syncMessages(
        conversationId: Int,
        fromMessageId: Int,
        direction: Int,
        pageSize: Int = 50,
    ): Pair<List<MChatMessage>, List<Int>> {
        val data: ChatMessageSyncResponse? = (RetrofitInstance.chatApi.syncChatMessages(
                conversationId,
                ChatMessageSyncRequest(fromMessageId = fromMessageId, direction = direction, pageSize = pageSize),
            )).platformData()
        // A null response gives an empty message list instead of failing.
        val messages = (data?.messages ?: emptyList()).map { ChatPlatformMapper.toMChatMessage(it) }
        // The first value holds the mapped messages and the second holds the ids the server
        // reports as deleted; both are empty when the response is null.
        return messages to (data?.deletedMessageIds ?: emptyList())
    }

    /** Conversation details by id in the legacy shape. */
    suspend fun detailsById(conversationId: Int, myUserId: Int): GroupChatDetailsResponse? {
        // Returns null before any member request when the details cannot be read.
        val dto: ChatConversationDetailDto = (RetrofitInstance.chatApi.getChatConversation(conversationId)).platformData() ?: return null
        // Makes a second request. An empty member list makes isMember false.
        val memberList = members(conversationId)
        // A myUserId of zero or below counts as no user, so isMember is false even if a member
        // happens to carry that id.
        val isMember = myUserId > 0 && memberList.any { it.id == myUserId }
        return ChatPlatformMapper.toGroupDetails(dto, isMember)
    }

    /** Conversation details by group key in the legacy shape. */
    suspend fun detailsByKey(groupKey: String, myUserId: Int): GroupChatDetailsResponse? {
        val data: ChatConversationByKeyDto? = (RetrofitInstance.chatApi.getChatConversationByKey(groupKey)).platformData()
        // A missing response and a response with no conversation both give null.
        val dto = data?.conversation ?: return null
        // Members are looked up by the id that comes back in the response, because only the key
        // was passed in.
        val memberList = members(dto.conversationId)
        val isMember = myUserId > 0 && memberList.any { it.id == myUserId }
        return ChatPlatformMapper.toGroupDetails(dto, isMember)
    }

    /** Joins a conversation; true if joined. */
    suspend fun join(conversationId: Int): Boolean =
        (RetrofitInstance.chatApi.joinChatConversation(conversationId)).platformData()?.joined == true

    /** Members of a conversation. */
    suspend fun members(conversationId: Int): List<MChatMember> {
        val data: List<ChatMemberDto>? =
            (RetrofitInstance.chatApi.getChatConversationMembers(conversationId)).platformData()
        // Each member is mapped with the requested conversation id, because the member data is
        // passed to the mapper together with that id.
        return (data ?: emptyList()).map { ChatPlatformMapper.toMChatMember(it, conversationId) }
    }

    /** Member search by keyword. */
    suspend fun searchMembers(keyword: String): List<MembersSearch> {
        val data: ChatMemberSearchResponse? =
            (RetrofitInstance.api.searchChatMembers(ChatMemberSearchRequest(keyword))).platformData()
        // A null response or null member list gives an empty result.
        return (data?.members ?: emptyList()).map { ChatPlatformMapper.toMembersSearch(it) }
    }

    /** Starts or resolves a direct chat; returns the conversationId, or null. */
    suspend fun createDirect(peerAppUserId: Int = 0, mobile: String? = null): Int? {
        // A blank mobile is sent as null. peerAppUserId defaults to 0 when only a mobile is given.
        val data: ChatCreateDirectResponse? = (RetrofitInstance.api.createChatDirect(
                ChatCreateDirectRequest(peerAppUserId = peerAppUserId, mobile = mobile?.takeIf { it.isNotBlank() }),
            )).platformData()
        // An id of zero or below counts as failure and gives null.
        return data?.conversationId?.takeIf { it > 0 }
    }

    /** Creates a group; returns the conversationId, or null. */
    suspend fun createGroup(event: GroupChatEventData): Int? {
        // permissionType 0 maps to PUBLIC and 1 to PRIVATEGROUP. Any other value, for example 2 or
        // -1, maps to GROUP.
        val kind = when (event.permissionType) { 0 -> ForumType.PUBLIC.value; 1 -> ForumType.PRIVATEGROUP.value; else -> ForumType.GROUP.value }
        // A blank groupChatId is sent as null.
        val data: ChatCreateGroupResponse? = (RetrofitInstance.api.createChatGroup(
                ChatCreateGroupRequest(
                    title = event.title,
                    groupChatId = event.groupChatId.takeIf { it.isNotBlank() },
                    forumType = kind,
                ),
            )).platformData()
        return data?.conversationId?.takeIf { it > 0 }
    }

    /** Acknowledges delivery of the given messages; does nothing for an empty list. */
    suspend fun ackDelivery(conversationId: Int, messageIds: List<Int>) {
        // An empty list returns before any network call.
        if (messageIds.isEmpty()) return
        // The response is not read, so the caller gets no success signal.
        RetrofitInstance.chatApi.ackChatDelivery(conversationId, ChatAckDeliveryRequest(messageIds))
    }

    /** Sets the mute flag of a conversation. */
    suspend fun setMuted(conversationId: Int, muted: Boolean) {
        // The payload repeats the conversation id from the path and passes muted as its second
        // positional argument.
        RetrofitInstance.chatApi.setChatMuted(conversationId, ChatConversationSettingPayload(conversationId, muted))
    }

    /** Sets the auto-download flag of a conversation. */
    suspend fun setAutoDownload(conversationId: Int, enabled: Boolean) {
        // Passes autoDownload by name, so the payload's other parameters keep their defaults.
        RetrofitInstance.chatApi.setChatAutoDownload(conversationId, ChatConversationSettingPayload(conversationId, autoDownload = enabled))
    }

    /** Leaves a conversation; true on success. */
    suspend fun leave(conversationId: Int): Boolean =
        (RetrofitInstance.api.leaveChatConversation(conversationId)).platformData() == true
}
