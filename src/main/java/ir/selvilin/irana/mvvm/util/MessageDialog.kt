package ir.selvilin.irana.mvvm.util

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import ir.selvilin.irana.R

/**
 * A modal dialog with a title (hidden when empty), a message and one or two buttons. Each button
 * closes the dialog after running its callback; the dialog cannot be dismissed otherwise.
 */
fun showMessageDialog(
    activity: Activity,
    title: String?,
    message: String,
    positiveText: String,
    negativeText: String?,
    onPositive: (() -> Unit)? = null,
    onNegative: (() -> Unit)? = null
) {
    if (activity.isFinishing) return
    val builder = AlertDialog.Builder(activity)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(positiveText) { dialog, _ ->
            onPositive?.invoke()
            dialog.dismiss()
        }
    if (!title.isNullOrEmpty()) builder.setTitle(title)
    if (!negativeText.isNullOrEmpty()) {
        builder.setNegativeButton(negativeText) { dialog, _ ->
            onNegative?.invoke()
            dialog.dismiss()
        }
    }
    builder.show()
}

private const val SIMPLE_NOTIFICATION_CHANNEL = "simple_notification_channel"

/** A plain notification with a title and a text (used by the background upload workers). */
fun showSimpleNotification(context: Context, title: String, text: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val manager = context.getSystemService(NotificationManager::class.java)
        if (manager.getNotificationChannel(SIMPLE_NOTIFICATION_CHANNEL) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    SIMPLE_NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
    }
    val notification = NotificationCompat.Builder(context, SIMPLE_NOTIFICATION_CHANNEL)
        .setSmallIcon(R.drawable.ic_notif_app)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .build()
    try {
        NotificationManagerCompat.from(context).notify(System.currentTimeMillis().toInt(), notification)
    } catch (e: SecurityException) {
        // Without the notification permission nothing is shown.
    }
}

/** A snack bar over view; type 0 is an error, 1 a success, anything else a plain message. */
fun showSnackBar(context: Context, view: View, text: String, type: Int) {
    val color = when (type) {
        0 -> R.color.red_400
        1 -> R.color.green_400
        else -> R.color.grey_700
    }
    Snackbar.make(view, text, Snackbar.LENGTH_LONG)
        .setBackgroundTint(ContextCompat.getColor(context, color))
        .show()
}

/** Shows the liked icon in place of the not-liked one (liking is allowed again only from it). */
fun setLikeAnim(context: Context, likedView: ImageView, unlikedView: ImageView) {
    likedView.animate().alpha(1f).setDuration(200).withStartAction {
        likedView.visibility = View.VISIBLE
    }.start()
    likedView.isClickable = true
    likedView.isEnabled = true
    unlikedView.alpha = 0f
    unlikedView.isClickable = false
    unlikedView.isEnabled = false
    unlikedView.visibility = View.GONE
}

/** Shows the not-liked icon in place of the liked one. */
fun setUnLikeAnim(context: Context, likedView: ImageView, unlikedView: ImageView) {
    unlikedView.animate().alpha(1f).setDuration(200).withStartAction {
        unlikedView.visibility = View.VISIBLE
    }.start()
    unlikedView.isClickable = true
    unlikedView.isEnabled = true
    likedView.alpha = 0f
    likedView.isClickable = false
    likedView.isEnabled = false
    likedView.visibility = View.GONE
}
