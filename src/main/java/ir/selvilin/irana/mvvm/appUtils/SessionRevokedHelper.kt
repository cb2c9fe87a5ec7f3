package ir.selvilin.irana.mvvm.appUtils

import android.content.Context
import android.content.Intent

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * پیام استاندارد برای 401 (سشن ابطال شده/منقضی)
 * - هم result و هم msg و هم ext
 */
object SessionRevokedHelper {

    const val SESSION_REVOKED_RESULT = "-401"
    const val SESSION_REVOKED_MSG = "SESSION_REVOKED"
    const val FORCE_LOGOUT_TAG = "forceLogout"

    // جلوگیری از اجرای همزمان چند Logout
    private val handling = AtomicBoolean(false)

    fun isRevoked(result: String?, msg: String?, ext: String? = null): Boolean {
        val r = result?.trim().orEmpty()
        if (r == SESSION_REVOKED_RESULT) return true
        // The result is also matched against the message text, ignoring case.
        if (r.equals(SESSION_REVOKED_MSG, true)) return true
        if (msg.equals(SESSION_REVOKED_MSG, true)) return true
        if (ext.equals(FORCE_LOGOUT_TAG, true)) return true
        return false
    }

    /**
     * ارسال رویداد forceLogOut از طریق EventBus؛ قفل پس از ۳ ثانیه آزاد می‌شود.
     */
    fun triggerForceLogoutViaEventBus() {
        // Only the caller that flips the flag from false to true goes on. The flag is shared with
        // forceLogoutFromBackground, so either path blocks the other.
        if (!handling.compareAndSet(false, true)) return
        try {
            EventBus.getDefault().post(PushEvent("forceLogOut"))
        } catch (_: Exception) {
        } finally {
            // The flag is released 3 seconds after the post, even if the post throws. Logout
            // triggers within that window are dropped.
            GlobalScope.launch(Dispatchers.IO) {
                delay(3000)
                handling.set(false)
            }
        }
    }

    /**
     * Fallback: پاک‌سازی داده‌های محلی و انتقال به Welcome.
     */
    fun forceLogoutFromBackground(context: Context) {
        if (!handling.compareAndSet(false, true)) return

        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    // Each clear has its own try, so one failure does not skip the others.
                    try { MApp.database?.clearAllTables() } catch (_: Exception) {}
                    try { MApp.pgDatabase?.clearAllTables() } catch (_: Exception) {}
                    try { MSharePk.clearAll(context.applicationContext) } catch (_: Exception) {}
                }

                // تلاش برای پاک‌سازی UI سایر صفحات (در صورت سالم بودن bus/receiver)
                try { EventBus.getDefault().post(PushEvent("forceLogOut")) } catch (_: Exception) {}

                // fallback مطمئن: انتقال به Welcome
                val i = Intent(context.applicationContext, WelcomeActivity::class.java)
                // NEW_TASK is needed to start from the application context. CLEAR_TASK removes the
                // existing back stack.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.applicationContext.startActivity(i)
            } finally {
                // The flag is released 3 seconds later even if clearing or starting the activity
                // throws.
                delay(3000)
                handling.set(false)
            }
        }
    }

    /**
     * Best-effort: فراخوانی لاگ‌اوت سمت سرور.
     */
    suspend fun logoutOnServerBestEffort() {
        try {
            RetrofitInstance.api.logout()
        } catch (_: Exception) {
            // best-effort: نباید لاگ‌اوت محلی را متوقف کند
        }
    }

    /**
     * راحت‌ترین استفاده: “اول تلاش سرور، بعد لاگ‌اوت لوکال”
     */
    fun logoutOnServerThenLocal(activity: android.app.Activity, afterLocal: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            // Server errors are swallowed, so afterLocal still runs on Main.
            withContext(Dispatchers.IO) { logoutOnServerBestEffort() }
            afterLocal()
        }
    }
}
