/*
 * Drives a signed-in home screen through HomeTestKit and checks what each tile of the Tools page
 * does when tapped. It checks which fragment or dialog opens, which intent leaves the app, which
 * toast or clipboard text appears, which calls the backend logs, and which downloads the
 * DownloadManager shadow records. Most tests begin with tools(), which loads the home pages into a
 * backend, starts the app and opens the Tools page. The backend is kept in a field so the @After
 * hook can shut it down. Two tests rebuild a fragment from its parceled arguments to check that it
 * comes back without its old instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.app.DownloadManager
import android.content.ComponentName
import android.content.IntentFilter
import android.net.Uri
import android.os.Parcel
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadDocFolderPath
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.GroupEventsFragment
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.current
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.settle
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.tap
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.titles
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.view.fragment.content.LiveStreamFragment
import ir.selvilin.irana.view.fragment.content.PdfRenderFragment
import ir.selvilin.irana.view.fragment.content.QrCodeFragment
import ir.selvilin.irana.view.activity.EpubReaderActivity
import ir.selvilin.irana.mvvm.data.models.constants.getEpubFolderPath
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicPlayerFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import standin.HomeRoutes
import standin.StandInBackend

/** The screens and actions that tile clicks open, the file tiles and the toolbar's template search. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeContentTest {
    /**
     * Every start path stores its backend here through also, so stop() shuts down the one the test
     * made. If a test fails before any backend exists, the field stays null and stop() does
     * nothing.
     */
    private var backend: StandInBackend? = null
    @After fun stop() { backend?.shutdown() }

    /**
     * Each caller starts on the Tools page, because HomeTestKit.open waits until the page shows
     * its "Site" tile.
     */
    private fun tools(): MainActivity = HomeTestKit.start(HomeTestKit.homePages().also { backend = it }).also {
        HomeTestKit.open(it, "Tools", "Site")
    }

    /** Taps a tile of the Tools page and returns what it showed; then goes back to the page. */
    private fun open(a: MainActivity, title: String): String {
        // The wait on the current fragment no longer being a HomeFragment lets the class name be
        // read only after the screen has switched.
        tap(a, title)
        waitFor("the screen of '$title'") { current(a) !is HomeFragment }
        // The name is captured before going back, because after onBackPressed the current fragment
        // is the Tools page again.
        val shown = current(a)!!.javaClass.simpleName
        a.onBackPressed()
        // Waiting for "Site" to be drawn again keeps the next open call from tapping a tile of a
        // page that is not shown yet. For example, open(a, "Site") returns "WebFragment" and
        // leaves the Tools page showing.
        waitFor("the Tools page") { "Site" in titles(a) }
        return shown
    }

    /**
     * nextStartedActivity removes the intent it returns. Calling this once before a tap therefore
     * drops any intent queued earlier, and the call after the tap returns only what that tap
     * started, or null if it started nothing.
     */
    private fun started(a: MainActivity): Intent? = shadowOf(a.application).nextStartedActivity

    @Test
    fun contentTilesOpenTheirScreens() {
        val a = tools()
        assertEquals("WebFragment", open(a, "Site"))
        assertEquals("WebRTCFragment", open(a, "Call room"))
        assertEquals("VirtualClassFragment", open(a, "Class room"))
        // a local: page is the app's asset page, once no app takes the local: link
        shadowOf(a.application).checkActivities(true)
        assertEquals("WebFragment", open(a, "Guide"))
        shadowOf(a.application).checkActivities(false)
        assertEquals("GalleryFragment", open(a, "Photos"))
        assertEquals("ReservationFragment", open(a, "Book a seat"))
        assertEquals("GroupEventsFragment", open(a, "Events"))
        assertEquals("FeedbackFragment", open(a, "Feedback"))
        assertEquals("LiveStreamFragment", open(a, "Live"))
        tap(a, "Poster")
        // The poster opens as a dialog fragment over the page, not as the current screen. It is
        // therefore found through HomeTestKit.shown, which also searches child fragment managers.
        waitFor("the picture") { HomeTestKit.shown(a, ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment::class.java) != null }
    }

    @Test
    fun groupEventsAreListedAgainWhenTheSystemRecreatesTheScreen() {
        val a = tools()
        tap(a, "Events")
        waitFor("the events") { (current(a) as? GroupEventsFragment)?.view != null }
        val shown = current(a) as GroupEventsFragment
        // The row count of the first instance is the value the restored instance must reach.
        val count = shown.binding.rcGroupEvents.adapter!!.itemCount
        assertTrue(count > 0)
        // what the system does: a new instance from the no-argument constructor, the old arguments back through a Parcel
        val parcel = Parcel.obtain().apply { writeBundle(shown.arguments); setDataPosition(0) }
        // Creating the instance through the fragment factory uses the no-argument constructor.
        // Anything the first instance held outside its arguments is therefore gone.
        val restored = a.supportFragmentManager.fragmentFactory.instantiate(a.classLoader, GroupEventsFragment::class.java.name) as GroupEventsFragment
        // The activity's class loader lets any Parcelable in the arguments be rebuilt, and the
        // parcel is recycled once it has been read.
        restored.arguments = parcel.readBundle(a.classLoader).also { parcel.recycle() }
        a.mainViewModel.fragNavController!!.pushFragment(restored)
        settle(500)
        // An equal count shows that the list was loaded again from the restored arguments alone.
        assertEquals(count, restored.binding.rcGroupEvents.adapter!!.itemCount)
    }

    @Test
    fun actionTilesHandTheirTargetToOtherAppsOrAnswerAtOnce() {
        val a = tools()
        // Drops intents started while the app was starting, so each later started(a) belongs to
        // the tap just made.
        started(a)
        tap(a, "Phone"); settle(300)
        assertEquals(Uri.parse("tel:02100000000"), started(a)!!.data)
        tap(a, "Blog"); settle(300)
        // Only the end of the data is checked, so anything placed before the blog address still
        // passes.
        assertTrue(started(a)!!.data.toString().endsWith("https://irana.example/blog"))
        tap(a, "Mail"); settle(300)
        // The address is read from the intent carried in EXTRA_INTENT, not from the started
        // intent's own data.
        assertEquals("mailto:info@irana.example", started(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString())
        // a map app is asked for the place only when one is installed
        tap(a, "Map"); settle(300)
        // The toast is expected here because no activity can handle a geo link yet.
        assertEquals("هیچ اپلیکیشن مسیریابی یافت نشد.", ShadowToast.getTextOfLatestToast())
        val maps = ComponentName("maps.app", "maps.app.Maps")
        // The shadow package manager gets an activity with a VIEW filter for the geo scheme in the
        // default category, so a geo intent now resolves.
        shadowOf(a.packageManager).apply { addActivityIfNotPresent(maps); addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") }) }
        tap(a, "Map"); settle(300)
        // The coordinates appear twice, once as the point and once in q, followed by the tile's
        // title in parentheses.
        assertEquals("geo:35.7,51.4?q=35.7,51.4(Map)", started(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString())

        tap(a, "Code"); settle(300)
        // The copied text is "IRANA-" followed by the signed-in user's mobile number.
        assertEquals("IRANA-${ShellTestKit.MOBILE}", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast())
        tap(a, "Hint"); settle(300)
        assertEquals("Keep going", ShadowToast.getTextOfLatestToast())

        // a Request tile calls its api once: a single-use request is not sent again
        tap(a, "Sign up")
        // A wait is needed because the register request goes to the backend and its answer arrives
        // later.
        waitFor("the sign-up") { ShadowToast.getTextOfLatestToast() == "You are signed up" }
        assertEquals(setOf("e1"), backend!!.module(HomeRoutes::class.java).registrations[ShellTestKit.MOBILE])
        // Lets the first request's work finish before the same tile is tapped again.
        settle(1000)
        tap(a, "Sign up")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "شما قبلا درخواست ارسال کرده اید." }
        // A single Register entry in the log shows that the refusal came from the app without a
        // second request.
        assertEquals(1, backend!!.log.count { it.contains("api/Events/Register") })
    }

    @Test
    fun anIntentLinkTileOpensItsAppAsABrowserWould() {
        // A one-tile app whose Link tile holds an intent: URI with a scheme and a package.
        val a = HomeTestKit.start(HomeTestKit.backend("{serverId:950,parentId:0,order:0,title:'Scanner',coverUrl:'t.png',percentWidth:'100',tileImageWidth:100,tileImageHeight:100,event:'Link',eventData:'intent://scan/#Intent;scheme=zxing;package=scanner.app;end',publishAndroid:true}").also { backend = it })
        started(a)
        tap(a, "Scanner"); settle(300)
        val opened = started(a)!!
        assertEquals("zxing://scan/", opened.data.toString())
        // The BROWSABLE category limits the intent to activities that accept links opened from a
        // browser.
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun fileTilesDownloadOrOpenTheStoredFile() {
        val a = tools()
        // not stored yet: it is downloaded from the server
        tap(a, "Handout")
        val downloads = shadowOf(a.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        waitFor("the download") { downloads.requestCount == 1 }
        // The test does not know which id the shadow gave the request, so ids 0 to 3 are scanned;
        // firstNotNullOf throws if none of them holds a request.
        val request = (0L..3L).firstNotNullOf { downloads.getRequest(it) }
        // The download address is the backend's base URL, then api/download/get/, then the file
        // name.
        assertEquals(backend!!.baseUrl() + "api/download/get/handout.pdf", shadowOf(request).uri.toString())
        // a stored PDF opens in the app's reader
        getDownloadDocFolderPath("handout.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4")
        settle(1000)
        // (an external pdf tile of the same file is handed on as a File tile, and opens the same)
        for (title in listOf("Handout", "Web handout")) {
            tap(a, title)
            waitFor("$title's reader") { current(a) is PdfRenderFragment }
            a.onBackPressed()
            waitFor("the Tools page") { "Site" in titles(a) }
        }
        // a picture not stored is shown from the server
        tap(a, "Map picture")
        waitFor("the picture") { HomeTestKit.shown(a, ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment::class.java) != null }
    }

    @Test
    fun bookSongAndClipTilesAndTheQrScreen() {
        val a = tools()
        started(a)
        // a book not stored is downloaded, then opened in the reader
        tap(a, "Book")
        val downloads = shadowOf(a.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        waitFor("the download") { downloads.requestCount == 1 }
        // The id is kept because the completion broadcast must name it.
        val id = (0L..3L).first { downloads.getRequest(it) != null }
        assertEquals(backend!!.baseUrl() + "api/download/get/book.epub", shadowOf(downloads.getRequest(id)).uri.toString())
        getEpubFolderPath("book.epub").writeText("PK")
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        // The request is marked successful and DOWNLOAD_COMPLETE is broadcast with its id. The
        // reader is expected to start only after this broadcast.
        a.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)); settle(300)
        assertEquals(EpubReaderActivity::class.java.name, started(a)!!.component!!.className)
        // a stored book opens at once
        settle(1000)
        tap(a, "Book")
        // There is no wait before this check, because a stored book starts the reader within the
        // tap itself.
        assertEquals(EpubReaderActivity::class.java.name, started(a)!!.component!!.className)
        assertEquals(getEpubFolderPath("book.epub").path, AppSchema.getInstance().epubFile)
        // The request count is still 1, so the stored book did not start a second download.
        assertEquals(1, downloads.requestCount)
        // audio and video play from the server
        tap(a, "Song")
        waitFor("the player") { a.supportFragmentManager.findFragmentByTag("musicPlayerTag") is MusicPlayerFragment }
        // The player's saved state holds the full download address of the song.
        assertEquals(backend!!.baseUrl() + "api/download/get/song.mp3",
            a.getSharedPreferences("music_player_state", Context.MODE_PRIVATE).getString("last_music_url", null))
        tap(a, "Clip")
        // Both conditions are required: the video screen must be current and the backend must have
        // seen the clip requested.
        waitFor("the video's request") { current(a) is VideoFragment && backend!!.log.any { "api/download/get/clip.mp4" in it } }
        a.onBackPressed()
        waitFor("the Tools page") { "Scan" in titles(a) }
        // the QR screen asks for the camera, then opens (with no camera); a read app link goes to its app, a web address to a page
        tap(a, "Scan")
        // The first tap only asks for the camera permission and does not open the QR screen.
        assertTrue(android.Manifest.permission.CAMERA in shadowOf(a).lastRequestedPermission!!.requestedPermissions)
        assertTrue(current(a) !is QrCodeFragment)
        shadowOf(a.application).grantPermissions(android.Manifest.permission.CAMERA)
        tap(a, "Scan")
        waitFor("the QR screen") { current(a) is QrCodeFragment }
        settle(1000)
        (current(a) as QrCodeFragment).onQrCodeRead("tel:02100000001")
        assertEquals(Uri.parse("tel:02100000001"), started(a)!!.data)
        (current(a) as QrCodeFragment).onQrCodeRead("https://irana.example/qr")
        // A web address opens a page inside the app, while the tel: link above left the app as a
        // started intent.
        waitFor("the web page") { current(a) is WebFragment }
    }

    @Test
    fun templateSearchOpensTheCategoryPageWithTheKeyword() {
        // The search icon is on the main toolbar, so this test does not need the Tools page.
        val a = HomeTestKit.start(HomeTestKit.homePages().also { backend = it })
        a.binding.toolbarMain.imvMainSearch.performClick()
        waitFor("the search page") { current(a) is TemplateSearchFragment }
        val page = current(a)!!.requireView()
        val list = page.findViewById<RecyclerView>(R.id.rc_template_search)
        // Both counts are required, so the rows exist as child views before they are clicked.
        waitFor("the categories") { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        // a keyword is needed first
        list.getChildAt(0).performClick(); settle(300)
        assertEquals(a.getString(R.string.home_search_hint), ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_template_search).setText("kotlin")
        list.getChildAt(0).performClick()
        waitFor("the Courses page") { "Kotlin basics" in titles(a) }
        // The keyword is kept in AppSchema for the page that opens.
        assertEquals("kotlin", AppSchema.getInstance().templateSearchKeyWord)
    }

    @Test
    fun theLiveStreamComesBackAfterTheProcessIsKilled() {
        val a = tools()
        tap(a, "Live")
        waitFor("the live stream") { current(a) is LiveStreamFragment }
        // the system keeps the arguments through a Parcel; the companion is back to its defaults
        val parcel = android.os.Parcel.obtain()
        parcel.writeBundle(current(a)!!.arguments)
        parcel.setDataPosition(0)
        val arguments = parcel.readBundle(LiveStreamFragment::class.java.classLoader)
        parcel.recycle()
        // The companion fields are reset as a new process would find them. The asserts below can
        // then pass only if the restored fragment reads its arguments.
        LiveStreamFragment.data = ir.selvilin.irana.model.TileAdapterModel()
        LiveStreamFragment.videoUrl = null
        val restored = a.supportFragmentManager.fragmentFactory.instantiate(LiveStreamFragment::class.java.classLoader!!, LiveStreamFragment::class.java.name)
        restored.arguments = arguments
        // The fragment is added with a tag and no container, and commitNow runs its creation
        // before the next line.
        a.supportFragmentManager.beginTransaction().add(restored, "restored").commitNow()
        settle(300)
        assertEquals("Live", LiveStreamFragment.data.title)
        assertEquals("https://irana.example/live/index.m3u8", LiveStreamFragment.videoUrl)
    }
}
