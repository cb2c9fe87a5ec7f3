/*
 * Holds stateless one-way conversions, each taking one remote chat DTO and returning one local
 * model. Conversation summaries become MChatEntry, messages become MChatMessage, and conversation
 * detail becomes GroupChatDetailsResponse. Members become either MChatMember rows tied to a given
 * chatId or MembersSearch results. Nullable ids fall back to 0 and a blank message status falls
 * back to "sent", so callers get non-null values for those fields. parseByteSize is a separate
 * helper that turns a byte-count string into a Long.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationDetailDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationSummaryDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMemberDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageDto
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.GroupChatDetailsResponse

/**
 * Converts chat hub DTOs into the local entities used by the chat UI,
 * replacing missing text fields with empty strings.
 */
object ChatPlatformMapper {

    // ── Conversations → MChatEntry ──
    fun toMChatEntry(dto: ChatConversationSummaryDto): MChatEntry = MChatEntry(
        id = dto.conversationId,
        title = dto.title,
        lastMessage = dto.lastMessage.orEmpty(),
        lastMessageDate = dto.lastMessageDate,
        unReadCount = dto.unreadCount,
        chatType = dto.forumType,
        groupChatId = dto.groupChatId.orEmpty(),
        chatPic = dto.avatarUrl.orEmpty(),
        isMuted = dto.isMuted,
        autoDownload = dto.autoDownload,
    ).apply {
        // These three fields are set in apply after construction rather than passed to
        // MChatEntry's constructor. A null memberId is stored as 0.
        memberId = dto.memberId ?: 0
        firstName = dto.firstName.orEmpty()
        lastName = dto.lastName.orEmpty()
    }

    // ── Message → MChatMessage ──
    fun toMChatMessage(dto: ChatMessageDto): MChatMessage = MChatMessage(
        id = dto.messageId,
        chatId = dto.conversationId,
        content = dto.content.orEmpty(),
        senderId = dto.senderId,
        sendDate = dto.sendDate,
        replyId = dto.replyToMessageId ?: 0,
        replyName = dto.quotedSenderName.orEmpty(),
        replayText = dto.quotedText.orEmpty(),
        emojiReaction = dto.emojiReaction,
        messageType = dto.type,
        localKey = dto.localKey.orEmpty(),
        sendStatus = dto.status.ifBlank { "sent" },
        fileName = dto.fileName,
        originalFileName = dto.originalFileName,
        fileSize = dto.fileSize?.toString(),       // Long -> local String
        mediaDuration = dto.mediaDuration?.toString(),  // Int -> local String
        isEdited = dto.isEdited,
        editedAt = dto.editedAt,
        isPinned = dto.isPinned,
        pinnedAt = dto.pinnedAt,
        pinnedBy = dto.pinnedBy,
        isVoiceListened = dto.isVoicePlayed,
    )

    // ── Member → MChatMember (group/channel member, in conversation) ──
    fun toMChatMember(dto: ChatMemberDto, chatId: Int): MChatMember = MChatMember(
        id = dto.appUserId,
        firstName = dto.firstName.orEmpty(),
        lastName = dto.lastName.orEmpty(),
        pic = dto.avatarUrl.orEmpty(),
        isOnline = dto.isOnline,
        mChatId = chatId,
        lastOnlineAt = dto.lastOnlineAt.orEmpty(),
    )

    // ── Member → MembersSearch (member search results) ──
    fun toMembersSearch(dto: ChatMemberDto): MembersSearch = MembersSearch(
        appUserId = dto.appUserId,
        firstName = dto.firstName.orEmpty(),
        lastName = dto.lastName.orEmpty(),
        pic = dto.avatarUrl.orEmpty(),
        isOnline = dto.isOnline,
        lastInteractTime = dto.lastOnlineAt.orEmpty(),
    )

    // ── Conversation detail → GroupChatDetailsResponse (group/channel details screen)
    fun toGroupDetails(dto: ChatConversationDetailDto, isMember: Boolean): GroupChatDetailsResponse =
        GroupChatDetailsResponse(
            chatId = dto.conversationId,
            title = dto.title,
            chatPic = dto.avatarUrl,
            chatType = dto.forumType,
            isMember = isMember,
            isChannelManager = dto.isChannelManager,
        )

    // ── Bytes string ("1234567") -> Long? ──
    // Blank or non-numeric input returns null.
    fun parseByteSize(raw: String?): Long? {
        // The safe-call trim followed by orEmpty turns null, "" and "   " all into "", so every
        // blank form reaches the same check. For example, "  2048 " becomes "2048".
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return null
        // toLongOrNull also returns null for text too large for a Long, such as
        // "99999999999999999999". A leading minus sign is accepted, so "-5" gives -5 and "2048"
        // gives 2048.
        return s.toLongOrNull()
    }
}
