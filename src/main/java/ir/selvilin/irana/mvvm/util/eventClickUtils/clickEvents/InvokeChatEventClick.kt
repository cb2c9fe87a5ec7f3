/*
 * Opens a chat screen described by the tile's event data when the handler is constructed and
 * checkChatModule returns true. The event data is parsed as an MChatEntry. Its id, title, type and
 * picture feed StreamChatMessageFragment, and a history entry is recorded before the push.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class InvokeChatEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

    init {
        if (checkChatModule()) {

            val fragNavController = mainViewModel.fragNavController
            // Throws if fragNavController is null. Nothing opens when the current fragment has no
            // tag, or when eventData is null or empty.
            val currentFrag = fragNavController!!.currentFrag
            val tag = currentFrag?.tag
            if (tag != null && !tile.eventData.isNullOrBlank()) {


                val entry = Gson().fromJson(tile.eventData, MChatEntry::class.java)

                val chatId = entry.id
                // A missing title falls back to a fixed default string, which is used for both the
                // screen and the history entry.
                val chatTitle = entry.title ?: "چت"
                val chatType = entry.chatType
                val chatPic = entry.chatPic


                // Skips everything when a chat message screen is already current. Tapping a chat
                // tile from inside a chat then opens nothing and adds no history; otherwise the
                // history entry uses -1 as its id.
                if (!tag.contains("StreamChatMessageFragment")) {
                    MApp.dataParser.pageHistory!!.add(createTileForHistory(chatTitle, -1))
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                        StreamChatMessageFragment.newInstance(chatId.toString(), chatTitle, chatType, chatPic)
                    )
                }
            }
        }
    }
}
