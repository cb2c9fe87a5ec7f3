/*
 * Turns PackageInstaller status broadcasts into sticky ApkInstallEvent posts on the default
 * EventBus. When the installer asks for user action, it first launches the confirmation activity
 * carried in the broadcast. If that launch throws, a failure event is posted in place of the
 * pending status. Every other status is logged and posted unchanged.
 */
package ir.selvilin.irana.mvvm.util.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log

import org.greenrobot.eventbus.EventBus

class ApkInstallStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        // A broadcast without EXTRA_STATUS is treated as STATUS_FAILURE.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)

        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            val confirmIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                }
            if (confirmIntent != null) {
                // NEW_TASK is required because the activity is started from a receiver context,
                // not from an activity.
                confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(confirmIntent)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to launch install confirmation", e)
                    EventBus.getDefault().postSticky(ApkInstallEvent(PackageInstaller.STATUS_FAILURE, e.message))
                    return
                }
            }
            // This is also reached when no confirmation intent is present, so listeners still see
            // the pending status.
            EventBus.getDefault().postSticky(ApkInstallEvent(status, message))
            return
        }

        Log.i(TAG, "install status=$status msg=$message")
        EventBus.getDefault().postSticky(ApkInstallEvent(status, message))
    }

    companion object {
        private const val TAG = "ApkInstallStatus"
    }
}
