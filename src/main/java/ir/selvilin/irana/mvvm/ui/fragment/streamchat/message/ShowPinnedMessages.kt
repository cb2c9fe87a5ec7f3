/*
 * Shows or hides the pinned-messages bar for a given list and keeps pinnedMessageIds in step with
 * what the bar displays.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage

fun StreamChatMessageFragment.showPinnedMessages(pinnedMessages: List<MChatMessage>?) {
    // A null list and an empty list are treated the same: the bar is hidden and the stored ids are
    // cleared.
    if (pinnedMessages.isNullOrEmpty()) {
        pinnedBar.visibility = View.GONE
        pinnedMessageIds = emptyList()
        return
    }

    pinnedMessageIds = pinnedMessages.map { it.id }

    pinnedAdapter.submitList(pinnedMessages)
    pinnedBar.visibility = View.VISIBLE
    updatePinnedDots(pinnedMessages.size)

    // The active dot is updated only when the recycler uses a LinearLayoutManager. With any other
    // manager it stays as it was.
    val lm = pinnedRecycler.layoutManager as? LinearLayoutManager
    if (lm != null) {
        updatePinnedActiveDot(lm)
    }
}
