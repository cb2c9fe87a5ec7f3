package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.widget.Toast

/**
 * Only displays the 30 MB voice message; checks nothing itself.
 */
internal fun showVoiceSizeLimitToast(context: Context?) {
    Toast.makeText(context, "حجم پیام صوتی نباید بیشتر از ۳۰ مگابایت باشد", Toast.LENGTH_LONG).show()
}
