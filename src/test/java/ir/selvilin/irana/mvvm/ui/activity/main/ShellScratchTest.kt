package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInBackend
import standin.ShellAppData
import standin.ShellRoutes
import standin.LoginRoutes

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShellScratchTest {
    private var backend: StandInBackend? = null
    @After fun stop() { backend?.shutdown() }

    private fun dump(v: View, d: Int = 0) {
        val id = try { if (v.id > 0) v.resources.getResourceEntryName(v.id) else "" } catch (e: Exception) { "?" }
        val t = if (v is TextView) " '" + v.text + "'" else ""
        if (v.visibility == View.VISIBLE) println("  ".repeat(d) + v.javaClass.simpleName + " " + id + " " + v.width + "x" + v.height + t)
        if (v is ViewGroup && v.visibility == View.VISIBLE) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }
    private fun tag(a: MainActivity) = HomeTestKit.current(a)?.tag
    private fun step(name: String, a: MainActivity, b: StandInBackend, f: () -> Unit) {
        try { f() } catch (e: Throwable) { println("FAIL $name"); e.printStackTrace() }
        HomeTestKit.settle(1500)
        println("STEP $name frag=${tag(a)} title=${a.binding.toolbarMain.tvMainHeaderTitle.text} toast=${ShadowToast.getTextOfLatestToast()} dialog=${ShadowDialog.getLatestDialog()} hist=${MApp.dataParser.pageHistory?.map { it.serverId.toString() + ":" + it.title }} page=${a.mainViewModel.pageId} fin=${a.isFinishing}")
        println("   log=" + b.log.takeLast(6))
    }
    private fun drawerRow(a: MainActivity, title: String) {
        a.binding.toolbarMain.imvMainDrawer.performClick()
        HomeTestKit.settle(800)
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<ProfileBottomFragment>().last()
        val rc = sheet.requireView().findViewById<RecyclerView>(R.id.rc_main_drawer)
        for (i in 0 until rc.childCount) { val v = rc.getChildAt(i); if (v.findViewById<TextView>(R.id.tv_drawer_title).text == title) { v.performClick(); return } }
        throw AssertionError("no row $title")
    }

    @Test fun explore() {
        val b = HomeTestKit.backend("{\"serverId\":55,\"parentId\":10,\"order\":9,\"title\":\"Algebra notes\",\"percentWidth\":\"100\",\"event\":\"Link\",\"eventData\":\"https://example.org/algebra\",\"publishAndroid\":true}").also { backend = it }
        ShellAppData.setting(b).apply { addProperty("showMessageIcon", true); addProperty("showSearchIcon", true); addProperty("shNotifIcon", true) }
        ShellAppData.menus(b).add(JsonObject().apply { addProperty("id", 6); addProperty("title", "Rate us"); addProperty("event", "Fragment"); addProperty("eventData", "Rate"); addProperty("order", "6") })
        ShellAppData.menus(b).add(JsonObject().apply { addProperty("id", 7); addProperty("title", "Site"); addProperty("event", "Link"); addProperty("eventData", "https://example.org/site"); addProperty("order", "7") })
        b.module(ShellRoutes::class.java).message(ShellTestKit.MOBILE, 3)
        val a = HomeTestKit.start(b)
        HomeTestKit.settle(2500)
        step("rate", a, b) { drawerRow(a, "Rate us") }
        val d = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        fun find(v: View, c: Class<*>): View? { if (c.isInstance(v)) return v; if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), c)?.let { return it }; return null }
        (find(d.window!!.decorView, android.widget.RatingBar::class.java) as android.widget.RatingBar).rating = 4f
        (find(d.window!!.decorView, android.widget.EditText::class.java) as android.widget.EditText).setText("Great app")
        step("rateSend", a, b) { d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() }
        println("RATINGS " + b.module(ShellRoutes::class.java).ratingsOf(ShellTestKit.MOBILE))
        step("signout", a, b) { drawerRow(a, "Sign out") }
        step("signoutOk", a, b) { a.window.decorView.findViewById<View>(R.id.btn_dialog_positive).performClick() }
        println("LOGININFO " + HomeTestKit.db { MApp.database!!.getLoginInfoDao().getLoginInfo() } + " started=" + shadowOf(a).peekNextStartedActivity())
        val w = org.robolectric.Robolectric.buildActivity(ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        HomeTestKit.settle(8000)
        println("AFTER welcome next=" + shadowOf(w).peekNextStartedActivity() + " fin=" + w.isFinishing + " LOGININFO " + HomeTestKit.db { MApp.database!!.getLoginInfoDao().getLoginInfo() })
        println("LOG " + b.log)
    }
}
