package ir.selvilin.irana.controller.service

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.service.notification.NotifService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import standin.BackgroundRoutes
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The app started by AppHost against the stand-in backend (tests run with @LazyApplication(ON)),
 * online, with the events it posts collected; Firebase's delivery of a push; WorkManager's run of
 * queued work (Robolectric hands constrained work to a JobScheduler that never fires).
 */
class BackgroundTestKit {
    val backend = AppHost.start()
    val app = RuntimeEnvironment.getApplication()
    val routes: BackgroundRoutes = backend.module(BackgroundRoutes::class.java)
    val events = CopyOnWriteArrayList<Any>()
    /** Notifications that workers asked to run in the foreground with. */
    val foreground = CopyOnWriteArrayList<ForegroundInfo>()
    private val collector = object {
        @Subscribe
        fun onAny(event: Any) {
            events.add(event)
        }
    }
    private val service by lazy { Robolectric.buildService(NotifService::class.java).create().get() }

    init {
        EventBus.getDefault().register(collector)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    val db get() = MApp.database!!
    val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    fun requests(prefix: String) = backend.log.filter { it.startsWith(prefix) }
    inline fun <reified T> event(crossinline match: (T) -> Boolean) = events.filterIsInstance<T>().firstOrNull { match(it) }

    /** A data message as Firebase hands it to the service: the RECEIVE intent. */
    fun push(vararg data: Pair<String, String>, sentTime: Long = System.currentTimeMillis()) {
        val extras = Bundle().apply {
            data.forEach { putString(it.first, it.second) }
            putLong("google.sent_time", sentTime)
            putString("google.message_id", "0:${System.nanoTime()}")
        }
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras))
    }

    /** Waits until the program has queued work tagged [tag], then runs it as WorkManager would. */
    fun runQueued(tag: String): ListenableWorker.Result {
        waitUntil("$tag queued") { WorkManager.getInstance(app).getWorkInfosByTag(tag).get().isNotEmpty() }
        val id = WorkManager.getInstance(app).getWorkInfosByTag(tag).get().first().id.toString()
        val spec = Executors.newSingleThreadExecutor().submit<androidx.work.impl.model.WorkSpec> {
            WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(id)
        }.get()!!
        return runWorker(spec.workerClassName, spec.input)
    }

    fun runWorker(type: String, input: Data = Data.EMPTY): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        val done = SettableFuture.create<Void>().apply { set(null) }
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> done }, ForegroundUpdater { _, _, info -> foreground.add(info); done }
        )
        return WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app, type, params)!!.startWork().get()
    }

    fun close() {
        EventBus.getDefault().unregister(collector)
        backend.shutdown()
    }

    companion object {
        /** Runs the main looper (its clock 20 ms a round) until [condition] holds. */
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
