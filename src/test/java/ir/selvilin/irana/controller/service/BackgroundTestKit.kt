package ir.selvilin.irana.controller.service

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper

import org.robolectric.RuntimeEnvironment

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.AppDatabase

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowNotificationManager

import standin.StandInBackend

import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the background part's tests share: the stand-in backend on localhost with the app's base-URL
 * setting pointed at it, the app's database, its notifications and the events it posts.
 */
class BackgroundTestKit {
    val app: Application = RuntimeEnvironment.getApplication()
    val backend: StandInBackend = StandInBackend.start(0)
    val events = CopyOnWriteArrayList<Any>()

    private val collector = object {
        @Subscribe(threadMode = ThreadMode.POSTING)
        fun onAny(event: Any) {
            events.add(event)
        }
    }

    init {
        // The app's own base-URL override (the CHANGE_BASE_URL setting) names the stand-in.
        ApiService.setNotificationBaseUrl(backend.baseUrl())
        EventBus.getDefault().register(collector)
        goOnline()
    }

    /**
     * The device has a connected network; every registered network callback (WorkManager's network
     * constraint among them) hears of it.
     */
    fun goOnline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(cm)
        shadow.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        val network = cm.activeNetwork ?: return
        val capabilities = cm.getNetworkCapabilities(network) ?: return
        shadow.networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
        }
    }

    val db: AppDatabase get() = MApp.database!!

    val notifications: ShadowNotificationManager
        get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    fun requests(prefix: String) = backend.log.filter { it.startsWith(prefix) }

    fun close() {
        EventBus.getDefault().unregister(collector)
        backend.shutdown()
    }

    companion object {
        /**
         * Runs the main looper, moving its clock on 20 ms a round, until [condition] holds
         * (background work may still be running).
         */
        fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (condition()) return
                Thread.sleep(20)
            }
            fail("timed out waiting for $what")
        }
    }
}
