/*
 * Shows a fixed Persian-language message in a long toast, built from the given context.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.widget.Toast

internal fun showVideoSizeLimitToast(context: Context?) {
    Toast.makeText(context, "حجم ویدیو نباید بیشتر از ۳۰ مگابایت باشد", Toast.LENGTH_LONG).show()
}
