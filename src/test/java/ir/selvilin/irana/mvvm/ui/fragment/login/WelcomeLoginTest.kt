package ir.selvilin.irana.mvvm.ui.fragment.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.editprofile.EditProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormsTestKit.Companion.find
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.db
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.settle
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import ir.selvilin.irana.mvvm.util.Resource
import java.io.File
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.*

/** The welcome screen's sign-in (SMS code, Google) against the stand-in, up to the main screen and its data. */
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

    private val login get() = backend.module(LoginRoutes::class.java)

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

    /**
     * Signs a new user in on the welcome screen; returns the intent of the main screen it opens.
     * With [zipOutage] the file store turns the first base-data download away and the user retries;
     * [group] is the access group picked in the register panel, [formAnswer] the extra profile form's answer (its size is ticked Large).
     */
    private fun signIn(mobile: String, zipOutage: Boolean = false, group: Int = 0, formAnswer: String? = null): Intent {
        val activity = welcome()
        val b = activity.binding
        // the register panel holds the extra profile form only once its fields have come
        if (formAnswer != null) waitFor("the extra profile form's fields") { activity.viewModel.additionalProfileFormData.value is Resource.Success }
        requestCode(activity, mobile)
        waitFor("the register panel") { b.rlRegister.visibility == View.VISIBLE && b.rlRegister.alpha == 1f }
        b.etRegisterName.setText("Sara")
        b.etRegisterFamily.setText("Ahmadi")
        b.accessSpinner.setSelection(group)
        if (formAnswer != null) {
            val field = { b.flAdditionalProfileCnt.touchables.filterIsInstance<EditText>().firstOrNull() }
            waitFor("the extra profile form") { field() != null }
            field()!!.setText(formAnswer)
            b.flAdditionalProfileCnt.findViewWithTag<View>("2").performClick()
        }
        b.btnRegisterContinue.performClick()
        waitFor("the code panel") { b.rlLoginInnerSec.visibility == View.VISIBLE && b.rlLoginInnerSec.alpha == 1f }
        val sms = login.smsTo(mobile)
        assertNotNull("a code was texted", sms)
        if (zipOutage) backend.module(SyncRoutes::class.java).zipOutages.set(1)
        receiveSms(activity, sms!!)
        if (zipOutage) {
            val retry = { activity.window.decorView.findViewById<View>(R.id.btn_dialog_positive) }
            waitFor("the download error with its retry") { retry()?.isShown == true }
            retry()!!.performClick()
        }
        return started(activity, MainActivity::class.java)
    }

    @Test
    fun newUserSignsInWithTheTextedCodeAndGetsTheSampleApp() {
        val mobile = "09121234567"
        backend.module(SyncRoutes::class.java).profileAdditional().apply { addProperty("profileFormId", "505"); addProperty("profileShowType", 1) }
        val main = signIn(mobile, zipOutage = true, group = 1, formAnswer = "0499370899")
        assertEquals(2, backend.log.count { it == "POST api/sync" })
        assertEquals("Sara", login.account(mobile).fname)
        assertEquals(2, login.account(mobile).accessId)
        val home = db { MApp.database!!.fullTilesDao.findByParentId(0) }.map { it.title }
        assertEquals(listOf("Courses", "Library", "Latest news"), home)
        // the teachers' group sees its own tile
        assertEquals(listOf("Reading list", "Teachers' corner"), db { MApp.database!!.fullTilesDao.findByParentId(20) }.map { it.title })
        assertEquals(mobile, db { MApp.database!!.getLoginInfoDao().getLoginInfo() }?.mobile)
        // the pictures came in their own zip and lie where the tiles look for them first
        assertTrue(File(MApp.applicationContext().obbDir, "LCIData/courses.png").isFile)
        assertTrue(backend.log.contains("GET api/download/GetBaseData/base_2_1_img.zip"))

        // the form's answers are the user's record of it: the profile screen shows them, and a save keeps the size
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        waitFor("the home page's tiles") { HomeTestKit.tiles(activity).isNotEmpty() }
        settle(2500)
        ShellTestKit.openDrawer(activity).rootView.findViewById<View>(R.id.rl_profile_data).performClick()
        val profile = { (HomeTestKit.current(activity) as? EditProfileFragment)?.view }
        waitFor("the answer on the profile screen") {
            profile()?.touchables?.filterIsInstance<EditText>()?.firstOrNull()?.text.toString() == "0499370899"
        }
        assertEquals("2", find(profile()!!) { it is RadioButton && it.isChecked }?.tag)
        profile()!!.findViewById<View>(R.id.rlEditProfileBtnCnt).performClick()
        waitFor("the profile saved") { HomeTestKit.current(activity) !is EditProfileFragment }
        assertEquals("2", backend.module(FormRoutes::class.java).records.values.single().values["5052"])
    }

    @Test
    fun aWrongNumberOrCodeIsRefusedAndAKnownUserGoesStraightToTheCode() {
        val known = "09120000001"
        login.register(known, "Sara", "Ahmadi")
        val activity = welcome()
        val b = activity.binding
        // too short: the screen says so and asks the server nothing
        requestCode(activity, "0912123")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.mobile_error), activity.findViewById<TextView>(R.id.tv_dialog_message).text.toString())
        assertTrue(backend.log.none { it == "GET api/Login" })

        requestCode(activity, known)
        waitFor("the code panel") { b.rlLoginInnerSec.visibility == View.VISIBLE && b.rlLoginInnerSec.alpha == 1f }
        assertEquals(View.GONE, b.rlRegister.visibility)
        val code = login.issuedCode(known)
        receiveSms(activity, "Irana code: " + (if (code == "111111") "222222" else "111111"))
        val red = ContextCompat.getColor(activity, R.color.red_600)
        waitFor("the digits marked wrong") { b.tvCode1.currentTextColor == red }
        // the loading cover is lifted so the code can be entered again
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_loading_confirm).visibility)

        // after the 45 s wait a new code can be asked for; it replaces the first one
        assertFalse(b.tvSmsResendWaiting.isClickable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        assertTrue(b.tvSmsResendWaiting.isClickable)
        b.tvSmsResendWaiting.performClick()
        waitFor("the second code asked for") { backend.log.count { it == "GET api/Login" } == 2 && !b.tvSmsResendWaiting.isClickable }
        settle(1500)
        waitFor("no code check running") { !activity.viewModel.isSubmitting }
        val second = login.issuedCode(known)
        assertNotEquals(code, second)
        receiveSms(activity, "Irana code: $second")
        started(activity, MainActivity::class.java)
        assertEquals(known, db { MApp.database!!.getLoginInfoDao().getLoginInfo() }?.mobile)
    }

    @Test
    fun aGoogleAccountSignsInThroughGmailLoginAndRegisters() {
        backend.module(SyncRoutes::class.java).extraData().addProperty("gmailLogin", true)
        val activity = welcome()
        val b = activity.binding
        waitFor("the Google button") { b.cvBtnGoogleLogin.visibility == View.VISIBLE }
        b.llLoginGoogle.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Google's side (a stand-in): the user picks an account, which comes back with an ID token
        val email = "sara@example.com"
        val token = login.googleIdToken(email)
        val account = GoogleSignInAccount.zaa("1", token, email, "Sara Ahmadi", "Sara", "Ahmadi", null, 4102444800L, "1", emptySet<com.google.android.gms.common.api.Scope>())
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account))
        waitFor("the register panel") { b.rlRegister.visibility == View.VISIBLE && b.rlRegister.alpha == 1f }
        assertEquals("Ahmadi", b.etRegisterFamily.text.toString())
        b.btnRegisterContinue.performClick()
        started(activity, MainActivity::class.java)
        assertEquals("Ahmadi", login.account(email).lname)
        assertTrue(backend.log.containsAll(listOf("GET api/GmailLogin", "POST api/GmailLogin", "POST api/sync")))
    }

    @Test
    fun homeShowsTheSampleAppAndFollowsNewDataUntilTheSessionIsRevoked() {
        val mobile = "09127654321"
        val activity = Robolectric.buildActivity(MainActivity::class.java, signIn(mobile)).setup().get()
        waitFor("the home page's tiles") { HomeTestKit.tiles(activity).size >= 2 }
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
        login.revoke(mobile)
        waitFor("the welcome screen") {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == WelcomeActivity::class.java.name
        }
        waitFor("the local data cleared") { db { MApp.database!!.getLoginInfoDao().getLoginInfo() } == null }
        assertTrue(db { MApp.database!!.fullTilesDao.findByParentId(0) }.isEmpty())
    }
}
