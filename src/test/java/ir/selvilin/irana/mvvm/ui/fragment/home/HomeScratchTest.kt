package ir.selvilin.irana.mvvm.ui.fragment.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeScratchTest {
    private var backend: StandInBackend? = null
    @After fun stop() { backend?.shutdown() }

    private fun dump(v: View, d: Int = 0) {
        val id = try { if (v.id > 0) v.resources.getResourceEntryName(v.id) else "" } catch (e: Exception) { "?" }
        val t = if (v is TextView) " '" + v.text + "'" else ""
        println("  ".repeat(d) + v.javaClass.simpleName + " " + id + " vis=" + v.visibility + " " + v.width + "x" + v.height + t)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }


    private fun report(a: MainActivity, what: String) {
        val started = shadowOf(a).nextStartedActivity
        println("RESULT $what: frag=${HomeTestKit.current(a)?.javaClass?.simpleName} started=${started?.action}/${started?.data}/${started?.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)?.data} toast=${ShadowToast.getTextOfLatestToast()} dialog=${ShadowDialog.getLatestDialog()?.javaClass?.simpleName} frags=${a.supportFragmentManager.fragments.map { it.javaClass.simpleName }}")
    }

    @Test fun explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val b = HomeTestKit.homePages().also { backend = it }
        val a = HomeTestKit.start(b)
        println("HOME " + HomeTestKit.tiles(a).map { it.first.title + ":" + it.first.event })
        try {
            HomeTestKit.open(a, "Showcase", "Vote red")
            HomeTestKit.settle(3000)
            for (t in listOf("Vote red", "Vote blue", "Rate us", "Pick a day", "Lucky")) {
                try { HomeTestKit.tap(a, t); HomeTestKit.settle(2000); report(a, t); ShadowDialog.getLatestDialog()?.dismiss() } catch (e: Throwable) { println("FAIL $t"); e.printStackTrace() }
            }
            println("SHOWCASE " + HomeTestKit.tiles(a).map { it.first.title + ":" + it.first.event + ":" + it.first.tileImageWidth + "x" + it.first.tileImageHeight })
            for ((t, v) in HomeTestKit.tiles(a)) { println("TILE ${t.title}:${t.event}"); dump(v, 1) }
        } catch (e: Throwable) { e.printStackTrace() }
        a.onBackPressed(); HomeTestKit.settle(1500)
        try {
            HomeTestKit.open(a, "Tools", "Site")
            val titles = HomeTestKit.tiles(a).map { it.first.title }
            println("TOOLS $titles")
            shadowOf(a.application).checkActivities(true)
            for (t in titles.filter { it in listOf("Guide", "Go showcase", "Premium", "Sign up", "Map picture", "Old page", "Handout") }) {
                try {
                    if (HomeTestKit.current(a)?.javaClass?.simpleName != "HomeFragment") { a.onBackPressed(); HomeTestKit.settle(1500) }
                    HomeTestKit.tap(a, t); HomeTestKit.settle(2000)
                    report(a, t)
                    ShadowDialog.getLatestDialog()?.dismiss()
                } catch (e: Throwable) { println("FAIL $t"); e.printStackTrace() }
            }
        } catch (e: Throwable) { e.printStackTrace() }
        println("LOG " + b.log)
    }
}
