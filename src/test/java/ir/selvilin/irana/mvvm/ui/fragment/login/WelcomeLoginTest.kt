package ir.selvilin.irana.mvvm.ui.fragment.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ir.selvilin.irana.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import android.os.Environment
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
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
import org.robolectric.shadows.ShadowEnvironment
import standin.AppHubRoutes
import standin.LoginRoutes
import standin.SyncRoutes
import standin.StandInBackend

/**
 * The welcome screen's login of a new user against the stand-in backend: the number asks for a
 * code, the user registers, the code comes by SMS (User Consent), the app syncs, downloads and
 * unpacks the base data and opens the main screen with the sample app's tiles in Room.
 */
@RunWith(RobolectricTestRunner::class)
class WelcomeLoginTest {
    private lateinit var backend: StandInBackend
    private val io = Executors.newSingleThreadExecutor()

    @Before
    fun startBackend() {
        // shared storage mounted (the zips go to the app's obb folder); the app's own base-URL
        // setting (the CHANGE_BASE_URL row, applied as MApp.onCreate applies it) points here
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("external"), Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        backend = StandInBackend.start(0)
        db {
            MApp.database!!.getKeyValueDataDao()
                .upsertKeyValueData(KeyValueData(keyData = "CHANGE_BASE_URL", valueData = backend.baseUrl()))
        }
        ApiService.notifiBaseUrl = backend.baseUrl()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
        io.shutdown()
    }

    private fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; the backend saw ${backend.log}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Room refuses the main thread, which runs the test. */
    private fun <T> db(query: () -> T): T = io.submit(query).get()

    /**
     * Signs a new user in on the welcome screen, as far as the screen opening the main one; returns
     * the welcome activity and the intent it started.
     */
    private fun signIn(mobile: String): Pair<WelcomeActivity, Intent> {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val b = activity.binding
        waitFor("the settings from GlobalSync") { db { MApp.database!!.appDao.getSettings() } != null }

        b.etPhoneNumberInput.setText(mobile)
        activity.requestCodeMsg()
        waitFor("the register panel") { b.rlRegister.visibility == View.VISIBLE && b.rlRegister.alpha == 1f }
        b.etRegisterName.setText("Sara")
        b.etRegisterFamily.setText("Ahmadi")
        b.btnRegisterContinue.performClick()
        waitFor("the code panel") { b.rlLoginInnerSec.visibility == View.VISIBLE && b.rlLoginInnerSec.alpha == 1f }

        // The code arrives by SMS: the retriever's broadcast carries the consent intent, the
        // consent screen answers with the message.
        val sms = backend.module(LoginRoutes::class.java).smsTo(mobile)
        assertNotNull("a code was texted", sms)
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
        shadowOf(activity).receiveResult(
            started.intent, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms)
        )
        waitFor("the code in the boxes") { b.tvCode6.text.isNotEmpty() }
        b.btnLoginSubmitCode.performClick()

        waitFor("the main screen", 60_000) {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun newUserSignsInWithTheTextedCodeAndGetsTheSampleApp() {
        val mobile = "09121234567"
        signIn(mobile)
        val account = backend.module(LoginRoutes::class.java).account(mobile)
        assertEquals("Sara", account.fname)
        val home = db { MApp.database!!.fullTilesDao.findByParentId(0) }.map { it.title }
        assertEquals(listOf("Courses", "Library", "Latest news"), home)
        assertEquals(mobile, db { MApp.database!!.getLoginInfoDao().getLoginInfo() }?.mobile)
        // the pictures came in their own zip and lie where the tiles look for them first
        assertTrue(File(MApp.applicationContext().obbDir, "LCIData/courses.png").isFile)
        assertTrue(backend.log.contains("GET api/download/GetBaseData/base_1_1_img.zip"))
    }

    private fun views(root: View, id: Int): List<View> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), id) } +
            listOfNotNull(root.takeIf { it.id == id })
        else listOfNotNull(root.takeIf { it.id == id })

    @Test
    fun homeShowsTheSampleAppAndFollowsNewData() {
        val mobile = "09127654321"
        val (_, main) = signIn(mobile)
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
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
    }
}
