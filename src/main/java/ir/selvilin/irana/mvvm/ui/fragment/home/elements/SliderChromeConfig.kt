/*
 * Holds slider dot, arrow and full-screen settings; its defaults match those SliderHomeElement
 * falls back to when parsing fails.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.graphics.Color

internal data class SliderChromeConfig(
    val showDots: Boolean = true,
    val showArrows: Boolean = true,
    val activeDotColor: Int = Color.parseColor("#007bff"),
    val inactiveDotColor: Int = Color.parseColor("#cccccc"),
    val arrowColor: Int = Color.parseColor("#333333"),
    val fullScreen: Boolean = false
)
