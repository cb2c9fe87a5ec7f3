package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CommerceRoutes
import standin.LoginRoutes
import standin.StandInBackend
import standin.SyncRoutes

/**
 * The commerce part's way into the app: the sample app (bank and wallet payment switched on) with
 * the tiles a test adds on its home page, a signed-in user on the main screen, and the test's own
 * way to settle a payment, which the stand-in never does by itself.
 */
object CommerceTestKit {
    fun tile(id: Int, title: String, event: String, eventData: String, price: Int = 0): String = JsonObject().apply {
        addProperty("serverId", id); addProperty("parentId", 0); addProperty("order", id % 100)
        addProperty("title", title); addProperty("percentWidth", "100"); addProperty("event", event)
        addProperty("eventData", eventData); addProperty("publishAndroid", true)
        if (price > 0) addProperty("price", price)
    }.toString()

    /** A tile that opens one of FragmentEventClick's screens; eventData is a JSON array. */
    fun screenTile(id: Int, title: String, screen: String, eventData: String = "[]") =
        tile(id, title, "Fragment", "[{\"EventName\":\"$screen\",\"EventData\":$eventData}]")

    fun start(vararg tiles: String): Pair<StandInBackend, MainActivity> {
        org.robolectric.shadows.ShadowLog.stream = System.out
        // the app's database outlives a test in the sandbox: each start opens its own
        org.robolectric.util.ReflectionHelpers.setStaticField(ir.selvilin.irana.controller.core.AppDatabase::class.java, "INSTANCE", null)
        val backend = HomeTestKit.backend(*tiles)
        val sync = backend.module(SyncRoutes::class.java)
        sync.extraData().apply {
            addProperty("payBank", true); addProperty("payWallet", true)
        }
        return backend to HomeTestKit.start(backend)
    }

    fun commerce(backend: StandInBackend): CommerceRoutes = backend.module(CommerceRoutes::class.java)

    /** The test's own settlement: the gateway reports the payment, the tile counts as bought, the hub tells the app. */
    fun markPaid(backend: StandInBackend, code: String, tileId: Int? = null) {
        commerce(backend).settled.add(code)
        tileId?.let { backend.module(LoginRoutes::class.java).account(ShellTestKit.MOBILE).purchasedTiles.add(it.toString()) }
        backend.hub("AppuserHub").sendToUser(ShellTestKit.MOBILE, "PaymentSuccess", JsonObject().apply { addProperty("authority", code) })
    }

    /** A fragment of that type shown anywhere (dialogs and their children included). */
    inline fun <reified T : Fragment> shown(main: MainActivity): T? = T::class.java.cast(find(main.supportFragmentManager, T::class.java))

    fun find(fm: FragmentManager, type: Class<*>): Fragment? {
        for (f in fm.fragments) {
            if (type.isInstance(f) && f.isAdded && f.view != null) return f
            if (f.isAdded) find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    inline fun <reified T : Fragment> await(main: MainActivity): T {
        HomeTestKit.waitFor(T::class.java.simpleName) { shown<T>(main) != null }
        HomeTestKit.settle(300)
        return shown<T>(main)!!
    }

    fun current(main: MainActivity): Fragment? = HomeTestKit.current(main)

    fun click(view: View?) {
        view!!.performClick()
        HomeTestKit.settle(300)
    }

    /** The URL the app last opened outside itself (the bank gateway in a browser), or null. */
    fun openedUrl(main: MainActivity): String? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(main).nextStartedActivity
        return intent?.dataString?.substringAfter("navigate?url=")
    }

    fun awaitUrl(main: MainActivity): String {
        var url: String? = null
        HomeTestKit.waitFor("the gateway page") { openedUrl(main)?.also { url = it } != null }
        return url!!
    }

    /** The texts shown under a view, in order. */
    fun texts(root: View?): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun <T> db(query: () -> T): T = HomeTestKit.db(query)

    fun dao() = MApp.database!!
}
