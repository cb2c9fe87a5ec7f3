package ir.selvilin.irana.mvvm.extentions

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.widget.TextView
import ir.selvilin.irana.mvvm.data.models.constants.resolveIranSansAssetPath
import ir.selvilin.irana.mvvm.util.viewUtils.MTextView

fun TextView.setFont(font: String?) {
    typeface = Typeface.createFromAsset(
        context.assets,
        resolveIranSansAssetPath(font)
    )
}

fun MTextView.setFont(font: String?){
    typeface = Typeface.createFromAsset(context.assets, resolveIranSansAssetPath(font))
}


/**
 * Only strings containing "#" are parsed; null or other text keeps the current color.
 */
fun TextView.setCustomColor(color: String?) {
    setTextColor(
        if (color?.contains("#") == true)
            try { Color.parseColor(color) } catch (e: IllegalArgumentException) { currentTextColor }
        else
            currentTextColor
    )
}


// The text is parsed twice so that escaped HTML entities are decoded before rendering
fun TextView.setHtmlText(text: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // For example, "&lt;b&gt;hi&lt;/b&gt;" becomes the literal "<b>hi</b>" after the first
        // pass and a bold "hi" after the second.
        this.text = Html.fromHtml(
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString(),
            Html.FROM_HTML_MODE_LEGACY
        )
    } else {
        // The flag overload needs API 24, so older devices use the one-argument form.
        this.text = Html.fromHtml(Html.fromHtml(text).toString())
    }
}
