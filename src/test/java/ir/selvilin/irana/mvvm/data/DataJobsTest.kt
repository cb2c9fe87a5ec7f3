package ir.selvilin.irana.mvvm.data

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.os.Parcel
import com.google.gson.JsonParser
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.openOrDownloadFile
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadDocFolderPath
import ir.selvilin.irana.mvvm.data.models.local.filter.FilterData
import ir.selvilin.irana.mvvm.data.models.local.filter.FilterEventData
import ir.selvilin.irana.mvvm.data.repository.engagement.EngagementRepository
import ir.selvilin.irana.mvvm.data.repository.licensing.ModuleLicenseProbe
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowEnvironment
import standin.StandInBackend

/** Data-layer jobs that the screens call: the module licence probe and the file tiles. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DataJobsTest {
    /**
     * Assigned in start() before each test, so every test sees its own backend.
     */
    private lateinit var backend: StandInBackend

    @Before
    fun start() {
        backend = AppHost.start()
        // The probe keeps its answers for the whole process, so without this reset an answer
        // cached by an earlier test would mean no ping gets logged, and the count at the end of
        // the licence test would fail.
        ModuleLicenseProbe.clearCache()
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun licensedOnlyContentStaysHiddenWhileTheLicenceServerRefuses() = runBlocking {
        // lesson contents 6..9 (exam, flashcard, meeting, chat) need their module's licence
        for (type in 6..9) assertFalse(backend.log.toString(), ModuleLicenseProbe.isLmsAuxContentLicensed(type))
        // Type 1 lies outside 6..9, so it counts as licensed even while the licence server
        // refuses.
        assertTrue(ModuleLicenseProbe.isLmsAuxContentLicensed(1))
        // The log shows that each module was actually pinged rather than assumed unlicensed.
        assertTrue(backend.log.containsAll(listOf("GET api/modules/exam/ping", "GET api/modules/chat/ping")))
        // EngagementRepository's own probe also reports the module as off under a refusing server.
        assertFalse(EngagementRepository().probeModuleEnabled())
        // the answer is kept for the process: no second ping
        ModuleLicenseProbe.isLicensed("exam")
        // Exactly one exam ping, even after the loop and the extra isLicensed("exam") call, which
        // shows the cached answer was used.
        assertEquals(1, backend.log.count { it == "GET api/modules/exam/ping" })
    }

    @Test
    fun aFileTileIsDownloadedFromTheServerAndThenOpenedFromItsStoredCopy() {
        val app = MApp.applicationContext()
        // as on a device, the public Downloads folder lies in the shared storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // eventData is a JSON array whose first object's filename names both the download and the
        // stored copy.
        val tile = TileAdapterModel().apply { serverId = 11; title = "Course map"; eventData = """[{"filename":"courses.png"}]""" }
        val stored = getDownloadDocFolderPath("courses.png")
        // Precondition: with no stored copy, the first call must take the download path.
        assertFalse(stored.exists())

        openOrDownloadFile(app, tile, "image/png")
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The first call enqueues exactly one DownloadManager request and starts no activity.
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(downloads.requestCount - 1L))
        // The URL is built as baseUrl + "api/download/get/" + the filename from eventData.
        assertEquals(backend.baseUrl() + "api/download/get/courses.png", request.uri.toString())
        assertNull(shadowOf(app).nextStartedActivity)
        // the system's download manager fetches it into the destination the app asked for
        val body = OkHttpClient().newCall(Request.Builder().url(request.uri.toString()).build()).execute().use { it.body!!.bytes() }
        // The test plays the system downloader here: it fetches the bytes itself and writes them
        // where the app looks, creating the folder first because it may not exist yet.
        stored.parentFile!!.mkdirs()
        stored.writeBytes(body)
        // The destination the app asked for must be the same file it later checks, or the second
        // call would download again.
        assertEquals(stored, java.io.File(request.destination.path))

        // With the stored copy present, the second call opens it with ACTION_VIEW and the given
        // MIME type, and enqueues no new download.
        openOrDownloadFile(app, tile, "image/png")
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/png", view.type)
        assertEquals(1, downloads.requestCount)
        // The intent's content URI resolves, through the content resolver, to the same bytes the
        // server sent.
        assertArrayEquals(body, app.contentResolver.openInputStream(view.data!!)!!.readBytes())
    }

    @Test
    fun aFilterTilesEventDataGoesThroughAParcel() {
        // The FilterData's last argument is a Gson JsonElement, here a JSON array, so the parcel
        // must carry a JSON tree.
        val event = FilterEventData("12", listOf(FilterData("city", "City", 1, JsonParser.parseString("""["Tehran","Shiraz"]"""))))
        val parcel = Parcel.obtain()
        event.writeToParcel(parcel, 0)
        // The read has to start from position 0, because writing leaves the position at the end of
        // the data.
        parcel.setDataPosition(0)
        assertEquals(event, FilterEventData.CREATOR.createFromParcel(parcel))
        // Returns the parcel to the pool once the comparison is done.
        parcel.recycle()
    }
}
