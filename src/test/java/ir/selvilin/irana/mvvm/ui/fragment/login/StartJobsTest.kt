/*
 * Drives the app's start-up paths end to end under Robolectric, against the backend that
 * AppHost.start() brings up fresh for each test and shuts down after it. Each test shapes the
 * server's state or the local Room data first, then launches WelcomeActivity (or MainActivity from
 * the intent it produced) and checks what the app stores, starts or shows. The helpers signIn()
 * and signedInWelcome() must run before the activity is built, because the welcome screen reads
 * the stored number and login row while it is being set up. The top-level started() ties the tests
 * together by turning "this activity launched that one" into an intent that the next activity can
 * be built from.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.view.View
import android.widget.*
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import com.jaldatia.bazaar.IUpdateCheckService
import com.jaldatia.bazaar.updater.*
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.RemoteCrashHandler
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.mvvm.data.models.*
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.ui.activity.*
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.db
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import ir.selvilin.irana.mvvm.util.Utils
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.update.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.*
import java.io.File

/** Waits until [from] starts an activity of [type]; returns its intent. */
internal fun started(from: android.app.Activity, type: Class<*>, timeoutMs: Long = 60_000): Intent {
    // Only looks at the head of the shadow's started-activity queue without removing it, so the
    // wait keeps polling until the next launch is of the wanted class.
    waitFor("${type.simpleName} started", timeoutMs) { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
    // Pops the intent it just matched, so a later call sees the launch after it.
    return shadowOf(from).nextStartedActivity
}

/** The app's start jobs from the launcher on: process setup, suspension, app lock, app update. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartJobsTest {
    /**
     * Set anew in start() for each test, so no server state carries over between tests.
     */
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
        // Stores the number in the app's preferences; the server session alone would not make the
        // device count as signed in.
        MSharePk.putString(MApp.applicationContext(), "mobileNumber", mobile)
        // The session is keyed to this emulated device's ID, so it matches the requests the app
        // sends.
        backend.module(LoginRoutes::class.java).signIn(mobile, Utils.getInstance().deviceID)
    }

    /** A signed-in user opens the app. */
    private fun signedInWelcome(): WelcomeActivity {
        signIn()
        // A "registered" login row is what lets the welcome screen skip the sign-in panels.
        db { MApp.database!!.getLoginInfoDao().insertLoginInfo(LoginInfo(0, mobile, "registered")) }
        return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    }

    @Test
    fun appStartSetsUpChannelsDailyCleanupCrashHandlerAndGlobalSyncStoresTheLayout() {
        val app = MApp.applicationContext()
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        // containsAll only demands these four IDs; other channels may exist too.
        assertTrue(channels.containsAll(listOf("default_channel_id_v2", "chat_channel_id", "call_channel_id", "reminder_channel_id")))
        for (name in listOf("chat_cache_cleanup", "lms_cache_cleanup")) {
            // single() also proves that each cleanup job is enqueued once under its unique name,
            // not twice.
            assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single().state)
        }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is RemoteCrashHandler)
        // the launcher's global sync stores the settings, the side menu and the templates
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val menus = backend.dataJson("app.json").asJsonObject["menus"].asJsonArray.map { it.asJsonObject["title"].asString }
        // The drawer titles must equal the server's menu titles in the same order, not just as a
        // set.
        waitFor("settings and menus in Room") { db { MApp.database!!.appDao.getSettings() != null && MApp.database!!.appDao.getDrawers().map { it.title } == menus } }
        // Takes the first template's ID from the server data to check that it reached Room.
        val template = backend.dataJson("templates.json").asJsonObject["template"].asJsonArray[0].asJsonObject["templateId"].asInt
        assertNotNull(db { MApp.database!!.getTemplateBuilderDao().getTemplateById(template) })
    }

    @Test
    fun aSuspendedAccountGetsTheSuspensionScreenWithTheServersMessage() {
        signIn()
        backend.module(LoginRoutes::class.java).account(mobile).suspendMessage = "Closed until Saturday"
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val intent = started(welcome, SuspensionActivity::class.java)
        assertTrue(welcome.isFinishing)
        val screen = Robolectric.buildActivity(SuspensionActivity::class.java, intent).setup().get()
        // The message is expected as the root's second child, index 1.
        assertEquals("Closed until Saturday", ((screen.binding.root as android.view.ViewGroup).getChildAt(1) as TextView).text.toString())
        screen.binding.btnExitApp.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theLockSheetOpensOnlyItsOwnCodeAndARecentExitSkipsIt() {
        val lock = AuthenticationLockData(isLocked = true, lockedTimeType = LockedTimeType.Instant, lockKeyValue = "4321")
        // The lambda serializes lock each time it runs, so the later switch to OneMin is what
        // store() writes inside the loop.
        val store = { MApp.database!!.getKeyValueDataDao().upsertKeyValueData(KeyValueData(keyData = "authenticate_setting", valueData = Gson().toJson(lock))) }
        db(store)
        val welcome = signedInWelcome()
        waitFor("the lock sheet") { welcome.supportFragmentManager.fragments.any { it is AuthenticationBottomFragment } }
        val sheet = welcome.supportFragmentManager.fragments.filterIsInstance<AuthenticationBottomFragment>().single().requireView()
        sheet.findViewById<EditText>(R.id.et_auth_pass_code).setText("1234")
        // The wrong code "1234" must show the error and leave the sheet open.
        sheet.findViewById<Button>(R.id.btn_auth_confirm).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<TextView>(R.id.tv_auth_error).visibility)
        assertTrue(welcome.supportFragmentManager.fragments.any { it is AuthenticationBottomFragment })
        sheet.findViewById<EditText>(R.id.et_auth_pass_code).setText("4321")
        sheet.findViewById<Button>(R.id.btn_auth_confirm).performClick()
        started(welcome, MainActivity::class.java)

        // locked after a minute away: an exit 20 s ago opens the app without the sheet, one 90 s ago with it
        lock.lockedTimeType = LockedTimeType.OneMin
        // With a one-minute lock, an exit event 20 s old is inside the window, so MainActivity
        // starts straight away; one 90 s old is outside it, so the sheet shows again.
        for (away in listOf(20_000, 90_000)) {
            db {
                store()
                // The event's value is the exit time in milliseconds, written as text.
                MApp.database!!.getAppEventsDao().upsertAppEvent(AppEvents(0, "authenticate_setting", (System.currentTimeMillis() - away).toString()))
            }
            val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            if (away == 20_000) started(again, MainActivity::class.java)
            else waitFor("the lock sheet again") { again.supportFragmentManager.fragments.any { it is AuthenticationBottomFragment } }
        }
    }

    @Test
    fun theLockSheetStillLocksWhenTheSystemRecreatesTheWelcomeScreen() {
        val lock = AuthenticationLockData(isLocked = true, lockedTimeType = LockedTimeType.Instant, lockKeyValue = "4321")
        db { MApp.database!!.getKeyValueDataDao().upsertKeyValueData(KeyValueData(keyData = "authenticate_setting", valueData = Gson().toJson(lock))) }
        signIn()
        db { MApp.database!!.getLoginInfoDao().insertLoginInfo(LoginInfo(0, mobile, "registered")) }
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        waitFor("the lock sheet") { screen.get().supportFragmentManager.fragments.any { it is AuthenticationBottomFragment } }
        // Recreation destroys and rebuilds the activity, as after a configuration change or
        // process restore.
        screen.recreate()
        val welcome = screen.get()
        waitFor("the lock sheet again") { welcome.supportFragmentManager.fragments.any { it is AuthenticationBottomFragment && it.view != null } }
        // last() takes the newest sheet, so the test does not depend on the old instance having
        // been removed.
        val sheet = welcome.supportFragmentManager.fragments.filterIsInstance<AuthenticationBottomFragment>().last().requireView()
        sheet.findViewById<EditText>(R.id.et_auth_pass_code).setText("4321")
        sheet.findViewById<Button>(R.id.btn_auth_confirm).performClick()
        started(welcome, MainActivity::class.java)
    }

    @Test
    fun aForcedUpdateOpensTheUpdateScreenWhichInstallsTheCheckedApk() {
        // Deterministic 4096-byte content, so the announced hash and size match the bytes served.
        val apk = ByteArray(4096) { (it * 7).toByte() }
        // Release version 5 marked forced, which is why the download path below ends in
        // irana-5.apk.
        backend.module(SyncRoutes::class.java).publishRelease(5, true, apk, "✔ Faster start")
        // Without this permission the app could not open an installer session.
        shadowOf(MApp.applicationContext().packageManager).setCanRequestPackageInstalls(true)
        val welcome = signedInWelcome()
        val main = Robolectric.buildActivity(MainActivity::class.java, started(welcome, MainActivity::class.java)).setup().get()
        val intent = started(main, UpdateActivity::class.java)
        // NO_HISTORY keeps the update screen off the back stack once it is left.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0)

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
        // The hash and size are announced for the all-1 bytes, but the bytes served are swapped
        // for all-2 bytes of the same size, so only the hash check can catch it.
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
        // A refused APK must never reach the installer; no session may exist.
        assertTrue(MApp.applicationContext().packageManager.packageInstaller.allSessions.isEmpty())

        // the rule itself: the size, then the hash (any case); no hash announced checks the size alone
        val file = File.createTempFile("apk", null).apply { writeBytes(apk) }
        // The hash comes from the intent's Update, so the checks below use exactly what was
        // announced.
        val sha = announced.apkSha256
        // Expected in order: a size one byte short fails on size; a hash with its first two
        // characters changed fails on hash; the same hash in upper case passes; with no hash and
        // size 0 the 2048-byte file passes; a fresh empty file is refused as "empty".
        assertEquals(listOf("size_mismatch", "hash_mismatch", null, null, "empty"), listOf(
            ApkInstaller.verifyOrReason(file, sha, 2047), ApkInstaller.verifyOrReason(file, "00" + sha.drop(2), 2048),
            ApkInstaller.verifyOrReason(file, sha.uppercase(), 2048), ApkInstaller.verifyOrReason(file, null, 0),
            ApkInstaller.verifyOrReason(File.createTempFile("apk", null), null, 0)))
    }

    @Test
    fun bazaarTellsWhetherANewerVersionIsOffered() {
        val app = MApp.applicationContext()
        var result: UpdateResult? = null
        // Here the callback is read right after the call, so with Bazaar absent the answer is
        // expected at once, as an Error carrying BazaarNotFoundException.
        BazaarUpdater.getLastUpdateState(app) { result = it }
        assertTrue((result as UpdateResult.Error).throwable is BazaarNotFoundException)

        // the app store stand-in: Bazaar installed, its update-check service answering
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.farsitel.bazaar"; longVersionCode = 2500000 })
        // Captured by the service below, so each loop pass changes its answer without binding
        // again.
        var offered = 7L
        val service = object : IUpdateCheckService.Stub() {
            override fun getVersionCode(packageName: String?): Long = -1
            // Only this app's package gets a version; any other package gets -1.
            override fun getRemoteVersionCode(packageName: String?): Long = if (packageName == app.packageName) offered else -1
        }
        // Binding to this intent now yields the local service above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND").setPackage("com.farsitel.bazaar"),
            ComponentName("com.farsitel.bazaar", "UpdateCheckService"), service
        )
        // Remote code 7 means NeedUpdate(7), 0 means AlreadyUpdated, and -1 is expected to end in
        // an Error.
        for ((remote, expected) in listOf(7L to UpdateResult.NeedUpdate(7), 0L to UpdateResult.AlreadyUpdated, -1L to null)) {
            offered = remote
            // Reset so the wait below sees only this pass's answer.
            result = null
            BazaarUpdater.getLastUpdateState(app) { result = it }
            waitFor("Bazaar's answer") { result != null }
            if (expected == null) assertTrue(result is UpdateResult.Error) else assertEquals(expected, result)
        }
    }
}
