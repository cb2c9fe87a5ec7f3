package ir.selvilin.irana.mvvm.ui.fragment.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.db
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.AppHubRoutes
import standin.LoginRoutes
import standin.StandInBackend
import standin.SyncRoutes

/**
 * The welcome screen's login against the stand-in backend, from the app's start: the number asks
 * for a code, a new user registers, the code comes by SMS (User Consent), the app syncs, downloads
 * and unpacks the base data and opens the main screen with the sample app's tiles in Room.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WelcomeLoginTest {
    private lateinit var backend: StandInBackend

    @Before
    fun start() {
        backend = AppHost.start()
    }

    @After
    fun stop() = backend.shutdown()

    private fun welcome(): WelcomeActivity {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        waitFor("the settings from GlobalSync") { db { MApp.database!!.appDao.getSettings() } != null }
        return activity
    }

    private fun requestCode(activity: WelcomeActivity, mobile: String) {
        activity.binding.etPhoneNumberInput.setText(mobile)
        activity.binding.btnLoginContinue.performClick()
    }

    /** The texted code reaches the app as SMS User Consent delivers it, and is submitted. */
    private fun receiveSms(activity: WelcomeActivity, sms: String) {
        shadowOf(MApp.applicationContext()).grantPermissions(SmsRetriever.SEND_PERMISSION)
        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        activity.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent)
        )
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(consent.action, started.intent.action)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms))
        waitFor("the code in the boxes") { activity.binding.tvCode6.text.isNotEmpty() }
        activity.binding.btnLoginSubmitCode.performClick()
    }

    private fun mainStarted(activity: WelcomeActivity): Intent {
        waitFor("the main screen; the backend saw ${backend.log}", 60_000) {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        return shadowOf(activity).nextStartedActivity
    }

    /** Signs a new user in on the welcome screen; returns the intent of the main screen it opens. */
    private fun signIn(mobile: String): Intent {
        val activity = welcome()
        val b = activity.binding
        requestCode(activity, mobile)
        waitFor("the register panel") { b.rlRegister.visibility == View.VISIBLE && b.rlRegister.alpha == 1f }
        b.etRegisterName.setText("Sara")
        b.etRegisterFamily.setText("Ahmadi")
        b.btnRegisterContinue.performClick()
        waitFor("the code panel") { b.rlLoginInnerSec.visibility == View.VISIBLE && b.rlLoginInnerSec.alpha == 1f }
        val sms = backend.module(LoginRoutes::class.java).smsTo(mobile)
        assertNotNull("a code was texted", sms)
        receiveSms(activity, sms!!)
        return mainStarted(activity)
    }

    @Test
    fun newUserSignsInWithTheTextedCodeAndGetsTheSampleApp() {
        val mobile = "09121234567"
        signIn(mobile)
        assertEquals("Sara", backend.module(LoginRoutes::class.java).account(mobile).fname)
        val home = db { MApp.database!!.fullTilesDao.findByParentId(0) }.map { it.title }
        assertEquals(listOf("Courses", "Library", "Latest news"), home)
        assertEquals(mobile, db { MApp.database!!.getLoginInfoDao().getLoginInfo() }?.mobile)
        // the pictures came in their own zip and lie where the tiles look for them first
        assertTrue(File(MApp.applicationContext().obbDir, "LCIData/courses.png").isFile)
        assertTrue(backend.log.contains("GET api/download/GetBaseData/base_1_1_img.zip"))
    }

    @Test
    fun aWrongNumberOrCodeIsRefusedAndAKnownUserGoesStraightToTheCode() {
        val known = "09120000001"
        backend.module(LoginRoutes::class.java).register(known, "Sara", "Ahmadi")
        val activity = welcome()
        val b = activity.binding
        // too short: the screen says so and asks the server nothing
        requestCode(activity, "0912123")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.window.decorView).contains(activity.getString(R.string.mobile_error)))
        assertTrue(backend.log.none { it == "GET api/Login" })

        requestCode(activity, known)
        waitFor("the code panel") { b.rlLoginInnerSec.visibility == View.VISIBLE && b.rlLoginInnerSec.alpha == 1f }
        assertEquals(View.GONE, b.rlRegister.visibility)
        val code = backend.module(LoginRoutes::class.java).issuedCode(known)
        receiveSms(activity, "Irana code: " + (if (code == "111111") "222222" else "111111"))
        val red = ContextCompat.getColor(activity, R.color.red_600)
        waitFor("the digits marked wrong") { b.tvCode1.currentTextColor == red }

        b.etCode.setText(code)
        b.btnLoginSubmitCode.performClick()
        mainStarted(activity)
        assertEquals(known, db { MApp.database!!.getLoginInfoDao().getLoginInfo() }?.mobile)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun views(root: View, id: Int): List<View> =
        (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), id) } else emptyList()) +
            listOfNotNull(root.takeIf { it.id == id })

    @Test
    fun homeShowsTheSampleAppAndFollowsNewDataUntilTheSessionIsRevoked() {
        val mobile = "09127654321"
        val activity = Robolectric.buildActivity(MainActivity::class.java, signIn(mobile)).setup().get()
        waitFor("the home page's tiles") { views(activity.window.decorView, R.id.img_tile_simple).size >= 2 }
        waitFor("the app on its hub") { backend.module(AppHubRoutes::class.java).position(mobile) != null }

        // new data on the server: a tile renamed, the app told over its hub, the split zip fetched
        val sync = backend.module(SyncRoutes::class.java)
        sync.tiles[0].asJsonObject.addProperty("title", "All courses")
        sync.publish()
        waitFor("the new data in Room", 60_000) {
            db { MApp.database!!.fullTilesDao.findByParentId(0) }.any { it.title == "All courses" }
        }
        assertTrue(backend.log.contains("GET api/download/GetBaseData/base_1_2_Splited.zip"))
        // the other pages come in their own files of the split zip
        waitFor("the library page from its own file") {
            db { MApp.database!!.fullTilesDao.findByParentId(20) }.map { it.title } == listOf("Reading list")
        }

        // the server revokes the session: local data goes, the welcome screen comes back
        backend.module(LoginRoutes::class.java).revoke(mobile)
        waitFor("the welcome screen") {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == WelcomeActivity::class.java.name
        }
        waitFor("the local data cleared") { db { MApp.database!!.getLoginInfoDao().getLoginInfo() } == null }
        assertTrue(db { MApp.database!!.fullTilesDao.findByParentId(0) }.isEmpty())
    }
}
