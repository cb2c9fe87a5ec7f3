package ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a horizontal swipe on a message row to [listener]; rows are never moved by drag.
 */
class SwipeActionsCallback(
    private val context: Context,
    private val listener: SwipeActionsListener
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        when (direction) {
            ItemTouchHelper.LEFT -> listener.onMessageSwipedLeft(viewHolder)
            ItemTouchHelper.RIGHT -> listener.onMessageSwipedRight(viewHolder)
        }
    }

    /** A swipe counts once the row has moved 40% of its width. */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.4f
}
