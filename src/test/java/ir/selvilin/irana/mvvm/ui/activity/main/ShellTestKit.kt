package ir.selvilin.irana.mvvm.ui.activity.main

import android.os.Looper
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.util.Utils
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.Crypto
import standin.LoginRoutes
import standin.ShellAppData
import standin.StandInBackend

/**
 * Brings the app to the state the main screen starts from: a user signed in on the stand-in
 * backend (the login the welcome screen does), and the settings, profile and drawer rows that the
 * global sync stores in Room.
 */
object ShellTestKit {
    const val MOBILE = "09120000001"

    fun startBackend(): StandInBackend {
        val backend = StandInBackend.start(0)
        ApiService.notifiBaseUrl = backend.baseUrl()
        return backend
    }

    /** Signs this device in as MOBILE through api/Login, as the welcome screen does. */
    fun signIn(backend: StandInBackend) {
        val app = MApp.applicationContext()
        MSharePk.putString(app, "mobileNumber", MOBILE)
        val client = OkHttpClient()
        val token = Crypto.encrypt(MOBILE)
        val device = Utils.getInstance().deviceID
        fun request(builder: Request.Builder) = client.newCall(
            builder.header("token", token).header("deviceId", device).build()
        ).execute().use { it.body!!.string() }
        request(Request.Builder().url(backend.baseUrl() + "api/Login?mobile=$MOBILE"))
        val code = backend.module(LoginRoutes::class.java).issuedCode(MOBILE)
        request(
            Request.Builder().url(backend.baseUrl() + "api/Login").post(
                FormBody.Builder().add("vCode", code).add("fname", "Sara").add("lname", "Ahmadi").build()
            )
        )
    }

    /**
     * Stores settings, profile and drawer rows, and gives the backend the same toolbar flags, so
     * the sync that runs while the main screen starts leaves them as they are.
     */
    fun seed(backend: StandInBackend, settings: Settings = settings(), drawers: List<Drawer> = drawers()) = runBlocking {
        ShellAppData.setting(backend).apply {
            addProperty("showMessageIcon", settings.showMessageIcon)
            addProperty("showBookIcon", settings.showBookIcon)
            addProperty("showSearchIcon", settings.showSearchIcon)
            addProperty("showSocialIcon", settings.showSocialIcon)
            addProperty("shNotifIcon", settings.shNotifIcon)
        }
        ShellAppData.menus(backend).apply {
            while (size() > 0) remove(0)
            drawers.forEach { drawer ->
                add(JsonObject().apply {
                    addProperty("id", drawer.id)
                    addProperty("title", drawer.title)
                    addProperty("event", drawer.event)
                    addProperty("eventData", drawer.eventData)
                    addProperty("order", drawer.order)
                })
            }
        }
        val db = MApp.database!!
        db.appDao.deleteAndInsertSettings(settings)
        db.profileDao.insertAndUpdate(
            Profile(fname = "Sara", lname = "Ahmadi", score = 10, appUserId = 1001)
        )
        db.appDao.deleteAndInsertDrawers(drawers)
    }

    fun settings() = Settings(
        id = 1,
        barColor = "#1E3A5F",
        toolbarFontColor = "#FFFFFF",
        showMessageIcon = true,
        showBookIcon = true,
        showSearchIcon = true,
        showSocialIcon = false,
        shNotifIcon = true,
        extraData = "{\"chatModule\":true}"
    )

    fun drawers() = listOf(
        Drawer(id = 1, title = "Home", event = "Fragment", eventData = "Home", order = "1"),
        Drawer(id = 2, title = "Profile", event = "Fragment", eventData = "Profile", order = "2"),
        Drawer(id = 3, title = "Rate us", event = "Fragment", eventData = "Rate", order = "3"),
        Drawer(id = 4, title = "Sign out", event = "signOut", eventData = "", order = "4"),
        Drawer(id = 5, title = "Exit", event = "Exit", eventData = "", order = "5")
    )

    /** Runs the main looper and lets background work finish until done() holds (or ~10 s pass). */
    fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun launch(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idleUntil { activity.mainViewModel.fragNavController?.currentFrag != null }
        return activity
    }
}
