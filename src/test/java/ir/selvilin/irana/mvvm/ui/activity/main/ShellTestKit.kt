package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.util.Utils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import standin.Crypto
import standin.LoginRoutes
import standin.ShellAppData
import standin.StandInBackend

/** The main screen as a signed-in user reaches it, and the taps and intents the shell's jobs take. */
object ShellTestKit {
    const val MOBILE = "09120000001"

    /** Signs this device in as MOBILE through api/Login, as the welcome screen does. */
    fun signIn(backend: StandInBackend) {
        MSharePk.putString(MApp.applicationContext(), "mobileNumber", MOBILE)
        val client = OkHttpClient()
        fun request(builder: Request.Builder) = client.newCall(
            builder.header("token", Crypto.encrypt(MOBILE)).header("deviceId", Utils.getInstance().deviceID).build()
        ).execute().use { it.body!!.string() }
        request(Request.Builder().url(backend.baseUrl() + "api/Login?mobile=$MOBILE"))
        val code = backend.module(LoginRoutes::class.java).issuedCode(MOBILE)
        request(Request.Builder().url(backend.baseUrl() + "api/Login").post(
            FormBody.Builder().add("vCode", code).add("fname", "Sara").add("lname", "Ahmadi").build()
        ))
    }

    /**
     * The welcome screen finds the login and opens the main screen. The home page may close itself
     * (a back press) while its rows are still coming, which arms the exit for two seconds: wait
     * that out.
     */
    fun start(backend: StandInBackend): MainActivity = HomeTestKit.start(backend).also { HomeTestKit.settle(2500) }

    /** Adds a row to the side menu the server sends. */
    fun menu(backend: StandInBackend, id: Int, title: String, event: String, eventData: String) {
        ShellAppData.menus(backend).add(JsonObject().apply {
            addProperty("id", id); addProperty("title", title); addProperty("event", event)
            addProperty("eventData", eventData); addProperty("order", id.toString())
        })
    }

    fun tag(a: MainActivity) = HomeTestKit.current(a)?.tag ?: ""

    fun title(a: MainActivity) = a.binding.toolbarMain.tvMainHeaderTitle.text.toString()

    /** Opens the drawer sheet with the toolbar's menu button; returns its list of rows. */
    fun openDrawer(a: MainActivity): RecyclerView {
        a.binding.toolbarMain.imvMainDrawer.performClick()
        HomeTestKit.settle(800)
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<ProfileBottomFragment>().last()
        return sheet.requireView().findViewById(R.id.rc_main_drawer)
    }

    fun rows(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tv_drawer_title).text.toString()
    }

    /** Taps a row of the drawer sheet. */
    fun drawer(a: MainActivity, title: String) {
        val list = openDrawer(a)
        list.getChildAt(rows(list).indexOf(title)).performClick()
        HomeTestKit.settle(1500)
    }

    /** Hands the running main screen an intent (a link or a notification tap; it is singleTop). */
    fun deliver(a: MainActivity, intent: Intent) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, intent)
        HomeTestKit.settle(1500)
    }

    fun back(a: MainActivity) {
        a.onBackPressed()
        HomeTestKit.settle(1000)
    }

    /** A button of the app's bottom message dialog (showMessage), shown over the screen. */
    fun dialogButton(a: MainActivity, id: Int): View = a.window.decorView.findViewById(id)
}
