package ir.selvilin.irana.mvvm.util.donut

import android.graphics.Paint

/**
 * Stroke cap options, each with its index and the matching [Paint.Cap].
 */
enum class DonutStrokeCap(val index: Int, val cap: Paint.Cap) {
    /**
     * Indices 0 and 1 pair each option with its Paint.Cap; keep them distinct.
     */
    ROUND(0, Paint.Cap.ROUND),
    BUTT(1, Paint.Cap.BUTT)
}
