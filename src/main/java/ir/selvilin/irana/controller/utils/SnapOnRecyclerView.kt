/*
 * An OnScrollListener that turns the scrolling of a RecyclerView into snap-position changes.
 * Depending on behavior, either every scroll callback or only the scroll state becoming idle calls
 * maybeNotifySnapPositionChange. That method asks the SnapHelper extension for the current snap
 * position and compares it with snapPosition, the last one reported, so the listener hears only
 * changes.
 */
package ir.selvilin.irana.controller.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ir.selvilin.irana.controller.extention.getSnapPosition
import ir.selvilin.irana.controller.interfaces.OnSnapPositionChangeListener

/**
 * Reports the snapped item's position to the listener whenever it changes, either while the list
 * scrolls or once it comes to rest (behavior).
 */
class SnapOnRecyclerView(
    private val snapHelper: SnapHelper,
    var behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    var onSnapPositionChangeListener: OnSnapPositionChangeListener? = null
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    /**
     * Starts at NO_POSITION, so the first real position found, including 0, counts as a change and
     * is reported; a lookup that still yields NO_POSITION is not.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    private fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
        val position = snapHelper.getSnapPosition(recyclerView)
        if (position != snapPosition) {
            snapPosition = position
            onSnapPositionChangeListener?.onSnapPositionChange(position)
        }
    }
}
