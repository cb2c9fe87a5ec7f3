package ir.selvilin.irana.controller.utils.anims

/**
 * Told when a card flip starts and ends.
 */
interface FlipCardInterface {
    fun animationStart()
    fun animationEnd()
}
