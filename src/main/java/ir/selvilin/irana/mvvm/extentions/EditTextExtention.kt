/*
 * Extensions for edit fields: setFont loads an asset typeface from the path
 * resolveIranSansAssetPath gives, and setMargins sets only the sides passed, then requests a
 * layout so the change shows.
 */
package ir.selvilin.irana.mvvm.extentions

import android.graphics.Typeface
import android.widget.EditText
import android.widget.FrameLayout
import ir.selvilin.irana.mvvm.data.models.constants.resolveIranSansAssetPath
import ir.selvilin.irana.mvvm.util.viewUtils.MEditText

fun EditText.setFont(font: String?) {
        typeface = Typeface.createFromAsset(
            context.assets,
            resolveIranSansAssetPath(font)
        )
    }

    fun MEditText.setMargins(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
    ) {
        // Needs FrameLayout params, and any other params type makes the cast throw.
        val params = layoutParams as FrameLayout.LayoutParams

        // A null argument keeps the current margin on that side
        params.setMargins(
            left ?: params.leftMargin,
            top ?: params.topMargin,
            right ?: params.rightMargin,
            bottom ?: params.bottomMargin
        )
        this.requestLayout()
    }
