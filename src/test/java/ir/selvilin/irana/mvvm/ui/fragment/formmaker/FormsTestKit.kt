package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.FormRoutes
import standin.StandInBackend
import standin.SyncRoutes
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The form part's way into the app: the stand-in backend with a form tile on the home page, a
 * signed-in user, the welcome screen opening the main one, and a tap on the tile.
 */
class FormsTestKit {
    val backend: StandInBackend = AppHost.start()
    val forms: FormRoutes get() = backend.module(FormRoutes::class.java)
    private val io = Executors.newSingleThreadExecutor()
    lateinit var main: MainActivity

    /** Room refuses the main thread, which runs the test. */
    fun <T> db(query: () -> T): T = io.submit(query).get()

    fun addFormTile(serverId: Int, title: String, formId: Int, event: String = "NativeForm", extra: String = "") {
        backend.module(SyncRoutes::class.java).tiles.add(JsonObject().apply {
            addProperty("serverId", serverId)
            addProperty("parentId", 0)
            addProperty("order", 10 + serverId % 10)
            addProperty("title", title)
            addProperty("percentWidth", "100")
            addProperty("event", event)
            addProperty("eventData", "{\"formId\":$formId$extra}")
            addProperty("publishAndroid", true)
        })
    }

    /** Signs the user in and lets the welcome screen open the main screen with its home tiles. */
    fun startSignedIn(): MainActivity {
        ShellTestKit.signIn(backend)
        db { MApp.database!!.getLoginInfoDao().insertLoginInfo(LoginInfo(0, ShellTestKit.MOBILE, "registered")) }
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        waitFor("the main screen") {
            shadowOf(welcome).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        waitFor("the home tiles") { findText(main.window.decorView, "Courses") != null }
        return main
    }

    /** Taps the home tile with that title and waits for the form it opens. */
    fun openTile(title: String): FormMakerFragment {
        waitFor("tile $title") { findText(main.window.decorView, title) != null }
        var v: View? = findText(main.window.decorView, title)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        waitFor("the form screen") { main.mainViewModel.fragNavController?.currentFrag is FormMakerFragment }
        val form = main.mainViewModel.fragNavController!!.currentFrag as FormMakerFragment
        waitFor("the form's fields") { form.isAdded && form.viewModel.formElements.isNotEmpty() }
        return form
    }

    fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end && ::main.isInitialized) dump(main.window.decorView)
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; the backend saw ${backend.log}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    fun calls(prefix: String) = backend.log.filter { it.startsWith(prefix) }

    fun close() {
        backend.shutdown()
        io.shutdown()
    }

    fun dump(v: View, d: Int = 0) {
        val id = try { if (v.id > 0) v.resources.getResourceEntryName(v.id) else "" } catch (e: Exception) { "?" }
        println("DUMP " + "  ".repeat(d) + v.javaClass.simpleName + " " + id + " vis=" + v.visibility + " " + v.width + "x" + v.height + (if (v is TextView) " '" + v.text + "'" else "") + " click=" + v.hasOnClickListeners())
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }

    companion object {
        fun findText(v: View, text: String): TextView? {
            if (v is TextView && v.text?.toString() == text && v.isShown) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
            return null
        }
    }
}
