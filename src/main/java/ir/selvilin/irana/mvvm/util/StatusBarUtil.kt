/*
 * Darkens a colour channel by channel and sets it as the status bar colour, making the window draw
 * an opaque status bar background.
 */
package ir.selvilin.irana.mvvm.util

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

/** Colours the status bar. */
object StatusBarUtil {

    /**
     * Sets the status bar to color darkened by statusBarAlpha (0 keeps the colour, 255 is black).
     */
    @JvmStatic
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = calculateStatusColor(color, statusBarAlpha)
    }

    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        if (alpha == 0) return color
        // a is the share of each channel kept: alpha 51 gives 0.8, so red 200 becomes 160 (the
        // +0.5 rounds 160.0 to the nearest whole), while the colour's own alpha is left as it was.
        val a = 1 - alpha / 255f
        val red = (Color.red(color) * a + 0.5).toInt()
        val green = (Color.green(color) * a + 0.5).toInt()
        val blue = (Color.blue(color) * a + 0.5).toInt()
        return Color.argb(Color.alpha(color), red, green, blue)
    }
}
