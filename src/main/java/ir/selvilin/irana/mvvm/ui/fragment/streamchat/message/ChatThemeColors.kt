package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Context

import androidx.core.content.ContextCompat

import ir.selvilin.irana.R

/**
 * Theme colors for chat message bubbles.
 * A value of 0 means "not set" and falls back to the theme resource color.
 */
object ChatThemeColors {
    /** Color for sent message bubble background */
    var sentBubbleColor: Int = 0

    /** Accent color for the current chat. */
    var accentColor: Int = 0

    /** Color drawn on top of an accent/primary surface. */
    var onAccentColor: Int = 0

    /**
     * 0 doubles as unset, so fully transparent black set as a custom color falls back to
     * ethos_primary.
     */
    fun getSentBubbleColor(context: Context): Int {
        return if (sentBubbleColor == 0) {
            ContextCompat.getColor(context, R.color.ethos_primary)
        } else {
            sentBubbleColor
        }
    }

    fun getAccentColor(context: Context): Int {
        return if (accentColor == 0) {
            ContextCompat.getColor(context, R.color.ethos_primary)
        } else {
            accentColor
        }
    }

    /**
     * Falls back to ethos_on_primary, unlike the other two getters.
     */
    fun getOnAccentColor(context: Context): Int {
        return if (onAccentColor == 0) {
            ContextCompat.getColor(context, R.color.ethos_on_primary)
        } else {
            onAccentColor
        }
    }
}
