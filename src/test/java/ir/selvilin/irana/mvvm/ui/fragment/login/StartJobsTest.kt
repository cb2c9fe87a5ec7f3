package ir.selvilin.irana.mvvm.ui.fragment.login

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import com.jaldatia.bazaar.IUpdateCheckService
import com.jaldatia.bazaar.updater.BazaarNotFoundException
import com.jaldatia.bazaar.updater.BazaarUpdater
import com.jaldatia.bazaar.updater.UpdateResult
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.RemoteCrashHandler
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.ui.activity.SuspensionActivity
import ir.selvilin.irana.mvvm.ui.activity.UpdateActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.mvvm.util.Utils
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.db
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.update.ApkInstallStatusReceiver
import ir.selvilin.irana.mvvm.util.update.ApkInstaller
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.LoginRoutes
import standin.StandInBackend
import standin.SyncRoutes
import java.io.File

/** The app's start jobs from the launcher on: process setup, suspension, app lock, app update. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartJobsTest {
    private lateinit var backend: StandInBackend

    @Before
    fun start() {
        backend = AppHost.start()
    }

    @After
    fun stop() = backend.shutdown()

    private val mobile = "09120000002"

    /** This device signed in earlier (the app's stored number, the server's session). */
    private fun signIn() {
        MSharePk.putString(MApp.applicationContext(), "mobileNumber", mobile)
        backend.module(LoginRoutes::class.java).signIn(mobile, Utils.getInstance().deviceID)
    }

    /** A signed-in user opens the app. */
    private fun signedInWelcome(): WelcomeActivity {
        signIn()
        db { MApp.database!!.getLoginInfoDao().insertLoginInfo(LoginInfo(0, mobile, "registered")) }
        return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    }

    private fun started(from: android.app.Activity, type: Class<*>, timeoutMs: Long = 30_000): Intent {
        waitFor("${type.simpleName} started; backend saw ${backend.log}", timeoutMs) {
            shadowOf(from).peekNextStartedActivity()?.component?.className == type.name
        }
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun appStartSetsUpChannelsDailyCleanupCrashHandlerAndTheBaseUrlSetting() {
        val app = MApp.applicationContext()
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        assertTrue(channels.containsAll(listOf("default_channel_id_v2", "chat_channel_id", "call_channel_id", "reminder_channel_id")))
        for (name in listOf("chat_cache_cleanup", "lms_cache_cleanup")) {
            assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single().state)
        }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is RemoteCrashHandler)
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        waitFor("GlobalSync at the stand-in") { backend.log.contains("GET api/GlobalSync") }
    }

    @Test
    fun aSuspendedAccountGetsTheSuspensionScreenWithTheServersMessage() {
        signIn()
        backend.module(LoginRoutes::class.java).account(mobile).suspendMessage = "Closed until Saturday"
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val intent = started(welcome, SuspensionActivity::class.java)
        assertTrue(welcome.isFinishing)
        val screen = Robolectric.buildActivity(SuspensionActivity::class.java, intent).setup().get()
        val texts = (screen.binding.root as android.view.ViewGroup).let { g -> (0 until g.childCount).mapNotNull { (g.getChildAt(it) as? TextView)?.text?.toString() } }
        assertTrue(texts.toString(), texts.contains("Closed until Saturday"))
        screen.binding.btnExitApp.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theLockSheetOpensOnlyItsOwnCodeAndARecentExitSkipsIt() {
        val lock = AuthenticationLockData(isLocked = true, lockedTimeType = LockedTimeType.Instant, lockKeyValue = "4321")
        db { MApp.database!!.getKeyValueDataDao().upsertKeyValueData(KeyValueData(keyData = "authenticate_setting", valueData = Gson().toJson(lock))) }
        val welcome = signedInWelcome()
        waitFor("the lock sheet") { welcome.supportFragmentManager.fragments.any { it is AuthenticationBottomFragment } }
        val sheet = welcome.supportFragmentManager.fragments.filterIsInstance<AuthenticationBottomFragment>().single().requireView()
        sheet.findViewById<EditText>(R.id.et_auth_pass_code).setText("1234")
        sheet.findViewById<Button>(R.id.btn_auth_confirm).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<TextView>(R.id.tv_auth_error).visibility)
        assertTrue(welcome.supportFragmentManager.fragments.any { it is AuthenticationBottomFragment })
        sheet.findViewById<EditText>(R.id.et_auth_pass_code).setText("4321")
        sheet.findViewById<Button>(R.id.btn_auth_confirm).performClick()
        started(welcome, MainActivity::class.java)

        // locked after a minute away: an exit 20 s ago opens the app without the sheet
        lock.lockedTimeType = LockedTimeType.OneMin
        db {
            MApp.database!!.getKeyValueDataDao().upsertKeyValueData(KeyValueData(keyData = "authenticate_setting", valueData = Gson().toJson(lock)))
            MApp.database!!.getAppEventsDao().insertAppEvent(AppEvents(0, "authenticate_setting", (System.currentTimeMillis() - 20_000).toString()))
        }
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        started(again, MainActivity::class.java)
        assertTrue(again.supportFragmentManager.fragments.none { it is AuthenticationBottomFragment })
    }

    @Test
    fun aForcedUpdateOpensTheUpdateScreenWhichInstallsTheCheckedApk() {
        val apk = ByteArray(4096) { (it * 7).toByte() }
        backend.module(SyncRoutes::class.java).publishRelease(5, true, apk, "✔ Faster start")
        shadowOf(MApp.applicationContext().packageManager).setCanRequestPackageInstalls(true)
        val welcome = signedInWelcome()
        val main = Robolectric.buildActivity(MainActivity::class.java, started(welcome, MainActivity::class.java)).setup().get()
        val intent = started(main, UpdateActivity::class.java, 60_000)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0)
        assertEquals(5, (intent.getSerializableExtra("updateData") as Update).versionCode)

        val update = Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
        val installer = MApp.applicationContext().packageManager.packageInstaller
        waitFor("the install session") { installer.allSessions.isNotEmpty() }
        assertTrue(backend.log.contains("GET api/download/app/irana-5.apk"))
        // the installer's answer comes back through the app's status receiver
        update.sendBroadcast(Intent(ApkInstaller.ACTION_INSTALL_STATUS).setClass(update, ApkInstallStatusReceiver::class.java)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        waitFor("the installed status") { update.binding.tvInstallStatus?.text.toString() == update.getString(R.string.update_install_success) }
        // back does not lead past a forced update
        update.onBackPressed()
        assertTrue(update.isFinishing)
    }

    @Test
    fun anOptionalUpdateAsksFirstAndAnApkNotMatchingItsAnnouncedHashOrSizeIsRefused() {
        val apk = ByteArray(2048) { 1 }
        val sync = backend.module(SyncRoutes::class.java)
        sync.publishRelease(6, false, apk, "")
        sync.apk = ByteArray(2048) { 2 }
        shadowOf(MApp.applicationContext().packageManager).setCanRequestPackageInstalls(true)
        val welcome = signedInWelcome()
        val main = Robolectric.buildActivity(MainActivity::class.java, started(welcome, MainActivity::class.java)).setup().get()
        waitFor("the update question") { main.window.decorView.findViewById<View>(R.id.btn_dialog_positive)?.isShown == true }
        main.window.decorView.findViewById<View>(R.id.btn_dialog_positive).performClick()
        val intent = started(main, UpdateActivity::class.java)
        val announced = intent.getSerializableExtra("updateData") as Update

        val update = Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
        update.binding.btnDownloadUpdate.performClick()
        waitFor("the refusal") { update.binding.tvInstallStatus?.text.toString() == update.getString(R.string.update_integrity_failed) }
        assertTrue(MApp.applicationContext().packageManager.packageInstaller.allSessions.isEmpty())

        // the rule itself: size first, then the hash; no hash announced checks the size alone
        val file = File.createTempFile("apk", null).apply { writeBytes(apk) }
        assertEquals("size_mismatch", ApkInstaller.verifyOrReason(file, announced.apkSha256, 2047))
        assertEquals("hash_mismatch", ApkInstaller.verifyOrReason(file, "00" + announced.apkSha256.drop(2), 2048))
        assertNull(ApkInstaller.verifyOrReason(file, announced.apkSha256.uppercase(), 2048))
        assertNull(ApkInstaller.verifyOrReason(file, null, 0))
        assertEquals("empty", ApkInstaller.verifyOrReason(File.createTempFile("apk", null), null, 0))
    }

    @Test
    fun bazaarTellsWhetherANewerVersionIsOffered() {
        val app = MApp.applicationContext()
        var result: UpdateResult? = null
        BazaarUpdater.getLastUpdateState(app) { result = it }
        assertTrue((result as UpdateResult.Error).throwable is BazaarNotFoundException)

        // the app store stand-in: Bazaar installed, its update-check service answering
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.farsitel.bazaar"; longVersionCode = 2500000 })
        var offered = 7L
        val service = object : IUpdateCheckService.Stub() {
            override fun getVersionCode(packageName: String?): Long = -1
            override fun getRemoteVersionCode(packageName: String?): Long = if (packageName == app.packageName) offered else -1
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND").setPackage("com.farsitel.bazaar"),
            ComponentName("com.farsitel.bazaar", "UpdateCheckService"), service
        )
        for ((remote, expected) in listOf(7L to UpdateResult.NeedUpdate(7), 0L to UpdateResult.AlreadyUpdated)) {
            offered = remote
            result = null
            BazaarUpdater.getLastUpdateState(app) { result = it }
            waitFor("Bazaar's answer") { result != null }
            assertEquals(expected, result)
        }
        offered = -1
        result = null
        BazaarUpdater.getLastUpdateState(app) { result = it }
        waitFor("Bazaar's answer") { result != null }
        assertTrue(result is UpdateResult.Error)
    }
}
