package ir.selvilin.irana.mvvm.util.viewUtils

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

/** A text view in the app's text style, always bold. */
class MTextViewBold @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : MTextView(context, attrs, defStyleAttr) {
    init {
        setTypeface(typeface, Typeface.BOLD)
    }
}
