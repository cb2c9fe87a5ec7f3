package ir.selvilin.irana.controller.interfaces

/**
 * Told when the item a SnapHelper snaps to changes.
 */
interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
