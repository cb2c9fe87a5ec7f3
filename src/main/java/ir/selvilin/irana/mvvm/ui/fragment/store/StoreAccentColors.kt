/*
 * Picks the background and foreground pair for store accents from an optional toolbar color and
 * the theme's primary colors.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import ir.selvilin.irana.R

/** Uses a dark toolbar color with white text, otherwise falls back to the primary color pair. */
object StoreAccentColors {
    fun resolve(context: Context, toolbarColor: Int?): Pair {
        val transparent = ContextCompat.getColor(context, android.R.color.transparent)
        val green = ContextCompat.getColor(context, R.color.ethos_primary)
        val onGreen = ContextCompat.getColor(context, R.color.ethos_on_primary)
        // A null toolbar color is treated as transparent, so it takes the primary fallback just as
        // an explicit transparent color does.
        val candidate = toolbarColor ?: transparent
        return if (candidate != transparent && isColorDark(candidate)) {
            Pair(candidate, Color.WHITE)
        } else {
            Pair(green, onGreen)
        }
    }

    fun isColorDark(color: Int): Boolean {
        // Weighted brightness of the RGB channels, inverted. Pure red (255,0,0) gives 1 − 0.299 =
        // 0.701 and counts as dark. Gray 128 gives 1 − 128/255 ≈ 0.498 and counts as light.
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return darkness >= 0.5
    }

    data class Pair(val background: Int, val foreground: Int)
}
