/*
 * Keeps emoji reaction text fully opaque by resetting the view's alpha to 1 and forcing the text
 * color's alpha to 0xFF.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView

/** Opaque emoji/reaction paint helper. */
internal object EmojiPaint {
    private const val OPAQUE_BLACK = Color.BLACK

    /**
     * Keeps the RGB bits and replaces the alpha byte with 0xFF, so 0x80123456 becomes 0xFF123456.
     */
    fun withFullAlpha(color: Int): Int = (color and 0x00FFFFFF) or (0xFF shl 24)

    fun applyFullColor(tv: TextView) {
        tv.alpha = 1f
        tv.setTextColor(OPAQUE_BLACK)
        tv.typeface = Typeface.DEFAULT
    }

    fun applyOpaqueTextColor(tv: TextView, color: Int) {
        tv.alpha = 1f
        tv.setTextColor(withFullAlpha(color))
    }
}
