/*
 * Builds a per-test fixture that starts the backend through AppHost, records every EventBus event
 * into a list, grants the notification permission and reports a connected Wi-Fi network so the app
 * sees itself online. A push is delivered by finding the service registered for the Firebase
 * MESSAGING_EVENT action and calling its handleIntent with a bundle shaped like a received
 * message. Queued WorkManager work is looked up by tag, its spec read from the work database on
 * another thread, and the worker built and started directly with progress and foreground callbacks
 * that finish at once. Create one kit per test and call close afterwards, so the collector is
 * unregistered and the backend shut down.
 */
package ir.selvilin.irana.controller.service

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.*
import androidx.work.*
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.service.notification.NotifService
import org.greenrobot.eventbus.*
import org.junit.Assert.fail
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import standin.BackgroundRoutes
import java.time.Duration
import java.util.UUID
import java.util.concurrent.*

/**
 * The app as AppHost starts it (@LazyApplication(ON)) against the stand-in, online; the events it
 * posts; a push as Firebase hands it over; queued work run as WorkManager runs it (Robolectric's
 * JobScheduler never fires constrained work).
 */
class BackgroundTestKit {
    val backend = AppHost.start()
    val app = RuntimeEnvironment.getApplication()
    val routes: BackgroundRoutes = backend.module(BackgroundRoutes::class.java)
    // Thread-safe because events can be posted from background threads while the test thread reads
    // the list.
    val events = CopyOnWriteArrayList<Any>()
    val foreground = CopyOnWriteArrayList<ForegroundInfo>() // what workers asked to run in the foreground with
    // Subscribes to Any, so every posted event of any type is recorded. It is registered in init
    // and unregistered in close, so a kit left unclosed keeps receiving events.
    private val collector = object {
        @Subscribe fun on(event: Any) { events.add(event) }
    }
    private val service by lazy { // the service that the manifest gives Firebase's messages to
        // single() fails unless exactly one service in the app's own package handles the messaging
        // action, so the push path always reaches the manifest's service.
        val name = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single().serviceInfo.name
        Robolectric.buildService(Class.forName(name).asSubclass(NotifService::class.java)).create().get()
    }

    init {
        EventBus.getDefault().register(collector)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    // Read on each access and asserted non-null, so it throws if MApp has not created its database
    // yet.
    val db get() = MApp.database!!
    val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    fun requests(prefix: String) = backend.log.filter { it.startsWith(prefix) }
    // Returns the first recorded event that is a T and matches, or null. The reified type lets
    // filterIsInstance check T at run time.
    inline fun <reified T> event(match: (T) -> Boolean) = events.filterIsInstance<T>().firstOrNull(match)

    // Every extra goes in as a string. The send time defaults to now, and the message id is made
    // unique per call from nanoTime.
    fun push(vararg data: Pair<String, String>, sentTime: Long = System.currentTimeMillis()) = service.handleIntent(
        Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(Bundle().apply {
            data.forEach { putString(it.first, it.second) }
            putLong("google.sent_time", sentTime)
            putString("google.message_id", "0:${System.nanoTime()}")
        })
    )

    fun runQueued(tag: String): ListenableWorker.Result {
        // A lambda, so each call queries WorkManager again; waitUntil polls it until the tag has
        // at least one entry.
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(tag).get() }
        waitUntil("$tag queued") { work().isNotEmpty() }
        // The DAO is called on a separate thread because Room by default rejects queries on the
        // main thread. get() blocks until the spec of the first work for the tag is read.
        val spec = Executors.newSingleThreadExecutor().submit<WorkSpec> {
            WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work().first().id.toString())
        }.get()!!
        return runWorker(spec.workerClassName, spec.input)
    }

    fun runWorker(type: String, input: Data = Data.EMPTY): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        // An already-completed future, returned by both the progress and the foreground updaters,
        // so a worker that awaits either one continues at once.
        val done = SettableFuture.create<Void>().apply { set(null) }
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> done }, { _, _, info -> foreground.add(info); done }
        )
        // The worker class is created from its name by the default factory, and get() blocks until
        // startWork's result is ready, so the caller gets the final Result.
        return WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app, type, params)!!.startWork().get()
    }

    fun close() {
        EventBus.getDefault().unregister(collector)
        backend.shutdown()
    }

    companion object {
        /** Runs the main looper (20 ms a round) until [condition] holds. */
        fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
            // The timeout counts wall-clock time. Each round idles the main looper by 20 ms of its
            // clock and then sleeps 20 ms so background threads can run, so the default 10 000 ms
            // allows at most about 500 rounds.
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (condition()) return
                Thread.sleep(20)
            }
            // fail throws AssertionError, so on timeout control never returns to the caller.
            fail("timed out waiting for $what")
        }
    }
}
