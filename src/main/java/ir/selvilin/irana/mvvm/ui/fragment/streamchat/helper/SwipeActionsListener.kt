package ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper

import androidx.recyclerview.widget.RecyclerView

/** Swipe gestures on a message row: left = reply, right = delete. */
interface SwipeActionsListener {
    fun onMessageSwipedLeft(viewHolder: RecyclerView.ViewHolder)
    fun onMessageSwipedRight(viewHolder: RecyclerView.ViewHolder)
}
