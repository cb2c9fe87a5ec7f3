package ir.selvilin.irana.mvvm.ui.fragment.lms

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import standin.LmsRoutes
import standin.StandInBackend
import standin.SyncRoutes

/**
 * The LMS and media part's way into the app: the stand-in backend with one home tile of the job
 * under test, a signed-in user on the home page, and taps on what the screens show.
 */
class LmsTestKit(title: String, event: String, eventData: String, before: LmsRoutes.() -> Unit = {}) {
    val backend: StandInBackend = AppHost.start()

    init {
        backend.module(SyncRoutes::class.java).tiles.add(JsonObject().apply {
            addProperty("serverId", 90)
            addProperty("parentId", 0)
            addProperty("order", 0)
            addProperty("title", title)
            addProperty("percentWidth", "100")
            addProperty("event", event)
            addProperty("eventData", eventData)
            addProperty("publishAndroid", true)
        })
        backend.module(LmsRoutes::class.java).before()
    }

    val lms: LmsRoutes get() = backend.module(LmsRoutes::class.java)
    val main: MainActivity = HomeTestKit.start(backend)
    val me = ShellTestKit.MOBILE

    init {
        HomeTestKit.tap(main, title)
    }

    val current: Fragment? get() = HomeTestKit.current(main)

    /** Waits until the screen on top is a T, and returns it. */
    inline fun <reified T : Fragment> screen(): T {
        wait("a ${T::class.simpleName}") { current is T && current!!.view != null }
        return current as T
    }

    fun wait(what: String, condition: () -> Boolean) = try {
        HomeTestKit.waitFor(what, 30_000, condition)
    } catch (e: AssertionError) {
        val shown = mutableListOf<String>()
        find(main.window.decorView) { if (it is TextView && it.isShown) shown += it.text.toString(); false }
        throw AssertionError("${e.message}; on ${current?.javaClass?.simpleName} shown $shown; backend saw ${backend.log.takeLast(10)}")
    }

    fun calls(prefix: String) = backend.log.filter { it.startsWith(prefix) }

    fun find(v: View, test: (View) -> Boolean): View? {
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    fun text(text: String, root: View = main.window.decorView): TextView? =
        find(root) { it is TextView && it.isShown && it.text.toString().trim() == text } as TextView?

    /** Taps the nearest clickable view around the shown text, as the user would. */
    fun tap(text: String, root: View = main.window.decorView) {
        wait("'$text' on screen") { text(text, root) != null }
        tap(text(text, root))
    }

    fun tap(view: View?) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: throw AssertionError("nothing to tap around $view")).performClick()
        HomeTestKit.settle(300)
    }

    fun close() = backend.shutdown()
}
