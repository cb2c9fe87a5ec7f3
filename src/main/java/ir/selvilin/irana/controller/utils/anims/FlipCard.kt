/*
 * Plays the flip in two 200 ms halves, one after the other: the shown view turns about Y from 0 to
 * 90 degrees, then the hidden view turns from -90 to 0. Between the halves, a listener on the
 * first half hides the shown view, resets its rotation and reveals the hidden one. A listener on
 * the whole set reports start and end to the optional callback.
 */
package ir.selvilin.irana.controller.utils.anims

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

/**
 * Turns a card over: the shown side rotates away and the hidden side rotates in, around the
 * vertical axis.
 */
class FlipCard(
    context: Context,
    private val shownSide: View,
    private val hiddenSide: View,
    private val callback: FlipCardInterface? = null
) {

    /**
     * Camera distance is in pixels, so it is scaled by density to give the same perspective on
     * every screen; at density 2 this is 16000.
     */
    private val cameraDistance = 8000 * context.resources.displayMetrics.density

    fun flip() {
        shownSide.cameraDistance = cameraDistance
        hiddenSide.cameraDistance = cameraDistance
        val out = ObjectAnimator.ofFloat(shownSide, View.ROTATION_Y, 0f, 90f).setDuration(DURATION)
        val into = ObjectAnimator.ofFloat(hiddenSide, View.ROTATION_Y, -90f, 0f).setDuration(DURATION)
        out.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                shownSide.visibility = View.GONE
                // Leaves the hidden-away side unrotated, so it appears flat when it is made
                // visible again.
                shownSide.rotationY = 0f
                hiddenSide.visibility = View.VISIBLE
            }
        })
        val set = AnimatorSet()
        // Sequential play keeps the hidden side edge-on until the shown side is fully turned away.
        set.playSequentially(out, into)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                callback?.animationStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                callback?.animationEnd()
            }
        })
        set.start()
    }

    companion object {
        private const val DURATION = 200L
    }
}
