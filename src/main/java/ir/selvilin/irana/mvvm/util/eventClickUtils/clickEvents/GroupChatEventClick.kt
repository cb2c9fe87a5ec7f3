/*
 * Opens a group chat described by the tile's JSON event data, but only when checkChatModule
 * passes. Gson parses the JSON into GroupChatEventData. A main-thread coroutine then asks
 * findOrCreateGroupChat, which queries the chat DAO on IO for a matching MChatEntry and creates the
 * group on the server when none is stored. It navigates only when the entry has a positive id.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformClient
import ir.selvilin.irana.mvvm.data.models.local.masterchat.GroupChatEventData
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupChatEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    init {
        if (checkChatModule()) {
            val jsonEventData = tile.eventData
            if (jsonEventData != null) {
                // Gson returns null for empty JSON, hence the null check below. Malformed JSON
                // throws instead.
                val groupChatEventData = Gson().fromJson(jsonEventData, GroupChatEventData::class.java)
                if (groupChatEventData != null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val mChatEntry = findOrCreateGroupChat(groupChatEventData)
                        // Id 0 means the group could not be created; nothing opens then.
                        if (mChatEntry.id > 0) {
                            navigateToStreamChat(mChatEntry)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up by groupChatId first, then scans all entries for the same title with the GROUP chat
     * type, and the first hit wins. A title match is linked to the event by storing the
     * groupChatId and upserting the entry. With no match, the group is created on the server and
     * stored; when that fails, an unsaved entry with id 0 is returned.
     */
    private suspend fun findOrCreateGroupChat(groupData: GroupChatEventData): MChatEntry {
        return withContext(Dispatchers.IO) {
            val chatDao = MApp.database!!.mChatDao

            // First, search by groupChatId
            var existingChat = chatDao.getChatByGroupChatId(groupData.groupChatId)
            // An entry with an id of 0 or less counts as not found, so the title search still
            // runs.
            if (existingChat != null && existingChat.id > 0) {
                return@withContext existingChat
            }

            // Then, search by title and chatType
            val allChats = chatDao.getChatEntriesList()
            existingChat = allChats.find { chat ->
                chat.title == groupData.title && chat.chatType == ForumType.GROUP.value
            }

            if (existingChat == null) {
                // Create the group on the server and store its entry, so that it opens
                val newChatId = ChatPlatformClient.createGroup(groupData) ?: 0
                existingChat = MChatEntry(
                    id = newChatId,
                    title = groupData.title,
                )
                if (newChatId > 0) {
                    existingChat.groupChatId = groupData.groupChatId
                    existingChat.chatType = ForumType.GROUP.value
                    chatDao.upsertChatEntry(existingChat)
                }
            } else {
                existingChat.groupChatId = groupData.groupChatId
                // Update existing chat with groupChatId
                chatDao.upsertChatEntry(existingChat)
            }

            existingChat
        }
    }

    private fun navigateToStreamChat(chatEntry: MChatEntry) {
        // Falls back to a fixed title when the entry has none.
        val title = chatEntry.title ?: "گروه"
        val chatId = chatEntry.id.toString()
        val type = chatEntry.chatType

        // The history entry records -1 rather than the chat id.
        MApp.dataParser.pageHistory!!.add(createTileForHistory(title, -1))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            StreamChatMessageFragment.newInstance(chatId, title, type, null)
        )
    }
}
