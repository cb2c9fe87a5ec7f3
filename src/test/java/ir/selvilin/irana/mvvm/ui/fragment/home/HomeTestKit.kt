package ir.selvilin.irana.mvvm.ui.fragment.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.StandInBackend
import standin.SyncRoutes
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The app as a signed-in user starts it: the stand-in backend (with the tiles a test adds to the
 * sample app), the welcome screen, which finds the login and opens the main screen, and the main
 * screen's home page drawn from what the sync brought.
 */
object HomeTestKit {
    private val io = Executors.newSingleThreadExecutor()

    /** Room refuses the main thread, which runs the test. */
    fun <T> db(query: () -> T): T = io.submit(query).get()

    fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for a while (animations, posted work, the tap debounce). */
    fun settle(ms: Long = 1000) {
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Starts the backend; `tiles` (FullTiles JSON) are added to the sample app before the app syncs. */
    fun backend(vararg tiles: String): StandInBackend {
        val backend = AppHost.start()
        val sync = backend.module(SyncRoutes::class.java)
        tiles.forEach { sync.tiles.add(com.google.gson.JsonParser.parseString(it)) }
        return backend
    }

    /** The backend with the home tests' pages (data/home/tiles.json) added to the sample app. */
    fun homePages(): StandInBackend = backend().also {
        it.module(SyncRoutes::class.java).tiles.addAll(it.dataJson("home/tiles.json").asJsonArray)
    }

    /** A signed-in user opens the app; returns the main screen once its home page shows tiles. */
    fun start(backend: StandInBackend): MainActivity {
        ShellTestKit.signIn(backend)
        db { MApp.database!!.getLoginInfoDao().insertLoginInfo(LoginInfo(0, ShellTestKit.MOBILE, "registered")) }
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        waitFor("the main screen") {
            shadowOf(welcome).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        waitFor("the home page's tiles") { tiles(main).isNotEmpty() }
        return main
    }

    fun current(activity: MainActivity): Fragment? = activity.mainViewModel.fragNavController?.currentFrag

    /** The tiles drawn on the screen now, with the view each is drawn in. */
    fun tiles(activity: MainActivity): List<Pair<TileAdapterModel, View>> {
        val root = current(activity)?.view ?: return emptyList()
        val out = mutableListOf<Pair<TileAdapterModel, View>>()
        fun walk(v: View) {
            if (v is RecyclerView && v.adapter is HomeInnerFactoryAdapter) {
                val adapter = v.adapter as HomeInnerFactoryAdapter
                adapter.differ.currentList.forEachIndexed { i, tile ->
                    v.findViewHolderForAdapterPosition(i)?.let { out += tile to it.itemView }
                }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** A screen or sheet of that type shown on the main screen (in any fragment's own manager too). */
    fun shown(activity: MainActivity, type: Class<*>): Fragment? {
        fun search(fm: androidx.fragment.app.FragmentManager): Fragment? = fm.fragments.firstNotNullOfOrNull { f ->
            if (type.isInstance(f) && f.isAdded) f else if (f.isAdded) search(f.childFragmentManager) else null
        }
        return search(activity.supportFragmentManager)
    }

    fun titles(activity: MainActivity) = tiles(activity).map { it.first.title }

    /** The first view of that type in the tree. */
    inline fun <reified T : View> first(v: View): T? = all(v).firstOrNull { it is T } as T?

    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    fun tileView(activity: MainActivity, title: String): View =
        tiles(activity).firstOrNull { it.first.title == title }?.second
            ?: throw AssertionError("no tile '$title' among ${tiles(activity).map { it.first.title }}")

    /** Taps the tile's first clickable view, as the user would, and lets the click run. */
    fun tap(activity: MainActivity, title: String) {
        AppSchema.getInstance().clickDisable = false
        val view = tileView(activity, title)
        fun clickable(v: View): View? {
            if (v.hasOnClickListeners()) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) clickable(v.getChildAt(i))?.let { return it }
            return null
        }
        (clickable(view) ?: throw AssertionError("tile '$title' has nothing to tap")).performClick()
        settle(300)
    }

    /** Opens a page of the home page by its tile, and waits until the page shows its tiles. */
    fun open(activity: MainActivity, title: String, firstTile: String) {
        tap(activity, title)
        waitFor("the page of '$title'") { tiles(activity).any { it.first.title == firstTile } }
    }
}
