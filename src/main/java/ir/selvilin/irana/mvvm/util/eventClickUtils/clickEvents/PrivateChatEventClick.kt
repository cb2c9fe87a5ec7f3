/*
 * Opens a chat with one user from a tile. The JSON event data gives a numeric user id. A
 * main-dispatcher coroutine then looks up that user's name on the IO dispatcher and pushes
 * ChatLauncherFragment through pushFragmentSaveCurrent.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.Gson
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatLauncherFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.controller.MApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrivateChatEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

	init {
		// Nothing happens unless checkChatModule passes. A missing event data string or a
		// non-numeric appUserId also stops silently.
		if (checkChatModule()) {
			val eventDataStr = tile.eventData
			val targetUserId = Gson()
				.fromJson(eventDataStr, PrivateChatEventData::class.java)
				?.appUserId
				?.toIntOrNull()
			// Resolve the chat title from the local DB, falling back to the tile title
			if (targetUserId != null) GlobalScope.launch(Dispatchers.Main) {
				// Title order is the stored member name, then the tile title, then a fixed label.
				// A database error counts as not found.
				val targetUserTitle = findUserNameInDb(targetUserId) ?: tile.title ?: "کاربر"
				mainViewModel.fragNavController?.pushFragmentSaveCurrent(
					ChatLauncherFragment.newInstance(targetUserId, targetUserTitle)
				)
			}
		}
	}

	private suspend fun findUserNameInDb(userId: Int): String? {
		return withContext(Dispatchers.IO) {
			try {
				val db = MApp.database!!.getMChatDao()
				val member = db.getMemberById(userId.toString())
				if (member != null) {
					val fullName = "${member.firstName} ${member.lastName}".trim()
					return@withContext fullName
				} else {
					return@withContext null
				}
			} catch (_: Exception) {
				return@withContext null
			}
		}
	}
}
