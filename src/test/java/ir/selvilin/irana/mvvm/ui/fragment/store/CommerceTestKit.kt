package ir.selvilin.irana.mvvm.ui.fragment.store

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import standin.CommerceRoutes
import standin.LoginRoutes
import standin.StandInBackend
import standin.SyncRoutes

/**
 * The commerce tests' base: the sample app (bank and wallet payment on) with a test's tiles, a
 * signed-in user on the main screen (HomeTestKit), the pages and sheets taps open, the gateway page,
 * and the test's own settlement of a payment, which the stand-in never makes.
 */
abstract class CommerceTestKit {
    lateinit var b: StandInBackend
    lateinit var main: MainActivity
    val commerce: CommerceRoutes get() = b.module(CommerceRoutes::class.java)

    @After
    fun stop() {
        if (::b.isInitialized) b.shutdown()
    }

    fun start(vararg tiles: String) {
        b = HomeTestKit.backend(*tiles)
        b.module(SyncRoutes::class.java).extraData().apply { addProperty("payBank", true); addProperty("payWallet", true) }
        main = HomeTestKit.start(b)
    }

    /** The test's own settlement: the gateway reports the payment, the tile counts as bought, the hub tells the app. */
    fun markPaid(code: String, tileId: Int? = null) {
        commerce.settled.add(code)
        tileId?.let { b.module(LoginRoutes::class.java).account(ShellTestKit.MOBILE).purchasedTiles.add(it.toString()) }
        b.hub("AppuserHub").sendToUser(ShellTestKit.MOBILE, "PaymentSuccess", JsonObject().apply { addProperty("authority", code) })
    }

    /** The user's invoices on the server, oldest first. */
    fun invoices(): List<JsonObject> = commerce.invoices[ShellTestKit.MOBILE].orEmpty()

    fun tap(title: String) = HomeTestKit.tap(main, title)

    fun waitFor(what: String, condition: () -> Boolean) = HomeTestKit.waitFor(what, condition = condition)

    fun click(view: View?) {
        view!!.performClick()
        HomeTestKit.settle(300)
    }

    fun current(): Fragment? = HomeTestKit.current(main)

    /** Hands the running main screen an intent, as a notification or push does. */
    fun deliver(intent: Intent) {
        MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(main, intent)
    }

    /** Waits until the main screen shows a page of that type, and returns it. */
    inline fun <reified T : Fragment> page(): T {
        waitFor(T::class.java.simpleName) { (current() as? T)?.view != null }
        HomeTestKit.settle(300)
        return current() as T
    }

    /** Waits until a sheet or dialog of that type shows (a child one too), and returns it. */
    inline fun <reified T : Fragment> sheet(): T {
        waitFor(T::class.java.simpleName) { find(main.supportFragmentManager, T::class.java) != null }
        HomeTestKit.settle(300)
        return find(main.supportFragmentManager, T::class.java) as T
    }

    fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    /** Waits for the page the app opens outside itself (the bank gateway in a browser) and returns its URL. */
    fun gatewayUrl(): String {
        var url: String? = null
        waitFor("the gateway page") {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(main).nextStartedActivity
            url = intent?.dataString?.substringAfter("navigate?url=")
            url != null
        }
        return url!!
    }

    /** The user comes back from the gateway page: the main screen, which it left, pauses and resumes. */
    fun backFromGateway() {
        val controller = ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(shadowOf(main))
        (controller as ActivityController<*>).pause().resume()
        HomeTestKit.settle(300)
    }

    /** The views of that type under root, in order. */
    fun <T : View> views(root: View, type: Class<T>): List<T> = (if (type.isInstance(root)) listOf(type.cast(root)!!) else emptyList()) +
        (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), type) } else emptyList())

    fun <T> db(query: (AppDatabase) -> T): T = HomeTestKit.db { query(MApp.database!!) }

    companion object {
        /** A fragment of that type shown under fm (children included), or null. */
        fun find(fm: FragmentManager, type: Class<*>): Fragment? {
            for (f in fm.fragments) {
                if (type.isInstance(f) && f.isAdded && f.view != null) return f
                if (f.isAdded) find(f.childFragmentManager, type)?.let { return it }
            }
            return null
        }

        fun tile(id: Int, title: String, event: String, eventData: String): String = JsonObject().apply {
            addProperty("serverId", id); addProperty("parentId", 0); addProperty("order", id % 100)
            addProperty("title", title); addProperty("percentWidth", "100"); addProperty("event", event)
            addProperty("eventData", eventData); addProperty("publishAndroid", true)
        }.toString()

        /** A tile that opens one of FragmentEventClick's screens; eventData is a JSON array. */
        fun screenTile(id: Int, title: String, screen: String, eventData: String = "[]") =
            tile(id, title, "Fragment", "[{\"EventName\":\"$screen\",\"EventData\":$eventData}]")
    }
}
