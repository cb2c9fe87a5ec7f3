/*
 * Shows a fixed Persian-language message in a long toast, built from the given context.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.widget.Toast

internal fun showFileNotAvailableToast(context: Context?) {
    Toast.makeText(context, "فایل برای ارسال مجدد در دسترس نیست", Toast.LENGTH_LONG).show()
}
