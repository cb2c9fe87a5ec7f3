/*
 * Robolectric tests of MainActivity's main jobs after a signed-in start: the toolbar, both
 * searches, the drawer sheet, signing out, links and notification taps, back handling, bookmarks
 * and rating. Each test builds a backend through backend(), which records it for stop(), may add
 * settings with show() or menu rows, and then calls ShellTestKit.start. The Config qualifier sets
 * the screen height to 1000dp, and the shadow gives FirebaseMessaging a fixed token. Asynchronous
 * results are polled with waitFor against the backend's route modules or backend.log; settle waits
 * a fixed time for the UI.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.back
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.deliver
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.drawer
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.tag
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.title
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.settle
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.AppHubRoutes
import standin.LoginRoutes
import standin.NoticeRoutes
import standin.ShellAppData
import standin.ShellRoutes
import standin.StandInBackend
import standin.SyncRoutes

/** The main shell's jobs, from a signed-in start (welcome screen, then main screen) on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp", shadows = [ShadowFirebaseMessaging::class])
class MainShellTest {
    /**
     * Nullable so that stop() can skip the shutdown when a test failed before any backend existed.
     */
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    /**
     * Any tile JSON strings are passed through to HomeTestKit.backend as extra tiles.
     */
    private fun backend(vararg tiles: String) = HomeTestKit.backend(*tiles).also { backend = it }

    /**
     * Sets each named toolbar setting to true; it must run before ShellTestKit.start.
     */
    private fun show(b: StandInBackend, vararg icons: String) = icons.forEach { ShellAppData.setting(b).addProperty(it, true) }

    @Test
    fun mainScreenStylesTheToolbarFromTheSettingsShowsTheUnreadCountsSendsTheTokenAndJoinsTheAppHub() {
        val b = backend()
        // showSocial is not set, which is why the social icon is expected to be GONE below.
        show(b, "showMessageIcon", "showSearchIcon", "shNotifIcon")
        val a = ShellTestKit.start(b)
        val bar = a.binding.toolbarMain

        assertTrue(tag(a).contains("HomeFragment"))
        assertEquals(Color.parseColor("#1E3A5F"), (bar.rlToolbarBack.background as ColorDrawable).color)
        assertEquals(Color.WHITE, bar.tvMainHeaderTitle.currentTextColor)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(bar.imvMainMessenger, bar.imvMainSearch, bar.imvMainSocial, bar.flNotificationBadge).map { it.visibility })
        val unread = NoticeRoutes.unread(b.module(NoticeRoutes::class.java).inbox(ShellTestKit.MOBILE))
        assertEquals(unread.toString(), bar.tvNotificationCount.text.toString())
        // The app hub join and the token upload both happen in the background, hence waitFor; the
        // token must equal the shadow's TOKEN.
        waitFor("the app hub") { b.module(AppHubRoutes::class.java).position(ShellTestKit.MOBILE) != null }
        waitFor("the FCM token") { b.module(LoginRoutes::class.java).account(ShellTestKit.MOBILE).firebaseId == ShadowFirebaseMessaging.TOKEN }

        bar.imvMainMessenger.performClick()
        settle(1000)
        assertTrue(tag(a).contains("StreamChatFragment"))
        assertEquals(a.getString(R.string.chatEntryTitle), title(a))
        // Returns from the chat screen before the notification icon is tapped.
        back(a)
        bar.imvMainNotification.performClick()
        settle(1000)
        assertTrue(tag(a).contains("NotificationListFragment"))
    }

    @Test
    fun inlineSearchAndTheSearchScreenOpenTheTileChosen() {
        // Tile 55 sits under parent 10 and carries a Link event with a URL; publishAndroid is set
        // to true.
        val b = backend("{\"serverId\":55,\"parentId\":10,\"order\":9,\"title\":\"Algebra notes\",\"percentWidth\":\"100\"," +
            "\"event\":\"Link\",\"eventData\":\"https://example.org/algebra\",\"publishAndroid\":true}")
        show(b, "showSearchIcon")
        val a = ShellTestKit.start(b)

        // performLongClick returns true, meaning the long press was consumed.
        assertTrue(a.binding.toolbarMain.imvMainSearch.performLongClick())
        // The lowercase keyword is expected to find the title "Algebra notes".
        a.binding.etSearch.setText("algebra")
        val found = a.binding.rcAppSearch
        waitFor("the search result") { found.childCount == 1 }
        found.getChildAt(0).performClick()
        settle(1500)
        // A Link tile opens in WebFragment, and the tile's title becomes the toolbar title.
        assertTrue(tag(a).contains("WebFragment"))
        assertEquals("Algebra notes", title(a))

        // Closes the web page before the second search path is tried.
        back(a)
        a.binding.toolbarMain.imvMainSearch.performClick()
        settle(1500)
        val screen = HomeTestKit.current(a)!!.requireView()
        // A keyword is typed first; without one, MainShellRulesTest shows that a category tap only
        // toasts.
        screen.findViewById<EditText>(R.id.et_template_search).setText("kotlin")
        val categories = screen.findViewById<RecyclerView>(R.id.rc_template_search)
        waitFor("the search categories") { categories.childCount == 2 }
        categories.getChildAt(0).performClick()
        // The first category leads to page 10, which is titled Courses.
        waitFor("the Courses page") { tag(a).contains("serverId10") }
        assertEquals("Courses", title(a))
    }

    @Test
    fun drawerSheetListsTheServerMenuAndEachRowOpensItsScreen() {
        val b = backend()
        // Server rows use ids 6 to 8, and each row's order is its id as a string.
        ShellTestKit.menu(b, 6, "Site", "Link", "https://example.org/site")
        ShellTestKit.menu(b, 7, "Security", "security settings", "")
        ShellTestKit.menu(b, 8, "Soon", "Fragment", "Other")
        val a = ShellTestKit.start(b)

        val list = ShellTestKit.openDrawer(a)
        // The five built-in rows come first, then the server rows in their order.
        assertEquals(listOf("Home", "Profile", "Courses", "Sign out", "Exit", "Site", "Security", "Soon"), ShellTestKit.rows(list))
        // Tapping the profile header, rather than a row, opens EditProfileFragment.
        list.rootView.findViewById<View>(R.id.rl_profile_data).performClick()
        settle(1500)
        assertTrue(tag(a).contains("EditProfileFragment"))
        back(a)
        // Each row's title becomes the toolbar title; the "security settings" event opens
        // PrivacyFragment and the Link event opens WebFragment.
        for ((row, screen) in listOf("Profile" to "drawer.ProfileFragment", "Security" to "PrivacyFragment",
                "Site" to "WebFragment", "Courses" to "serverId10")) {
            drawer(a, row)
            assertTrue("$row opens ${tag(a)}", tag(a).contains(screen))
            assertEquals(row, title(a))
            back(a)
        }
        drawer(a, "Courses")
        // Goes two pages deep so that Home has page history to clear.
        HomeTestKit.open(a, "Kotlin basics", "Lesson 1: values")
        drawer(a, "Home")
        // Home resets the navigation to its root and empties pageHistory.
        assertTrue(a.mainViewModel.fragNavController!!.isRootFragment && MApp.dataParser.pageHistory!!.isEmpty())
        drawer(a, "Soon")
        // A Fragment event whose eventData is "Other" only shows a "Coming soon" toast.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())
        drawer(a, "Exit")
        assertTrue(a.isFinishing)
    }

    @Test
    fun theDrawerSheetComesBackWhenTheSystemRecreatesIt() {
        val a = ShellTestKit.start(backend())
        val rows = ShellTestKit.rows(ShellTestKit.openDrawer(a))
        val fm = a.supportFragmentManager
        // Dismisses the open sheet and builds a new one through the fragment factory with no
        // arguments, as the system does on recreation. The rows must then match the original ones.
        fm.fragments.filterIsInstance<ProfileBottomFragment>().forEach { it.dismissNow() }
        val restored = fm.fragmentFactory.instantiate(a.classLoader, ProfileBottomFragment::class.java.name) as ProfileBottomFragment
        restored.showNow(fm, "restored")
        settle(800)
        assertEquals(rows, ShellTestKit.rows(restored.requireView().findViewById(R.id.rc_main_drawer)))
    }

    @Test
    fun signingOutAsksThenEndsTheSessionOnTheServerAndThenHere() {
        val a = ShellTestKit.start(backend())

        drawer(a, "Sign out")
        // Declining sends no logout request and keeps the activity open.
        ShellTestKit.dialogButton(a, R.id.btn_dialog_negative).performClick()
        settle(500)
        assertFalse(backend!!.log.contains("POST api/Logout") || a.isFinishing)
        drawer(a, "Sign out")
        ShellTestKit.dialogButton(a, R.id.btn_dialog_positive).performClick()
        // Confirming posts the logout to the server, then finishes the activity; both happen in
        // the background.
        waitFor("the session ended") { backend!!.log.contains("POST api/Logout") && a.isFinishing }

        // The locally stored login row is gone as well.
        assertNull(HomeTestKit.db { MApp.database!!.getLoginInfoDao().getLoginInfo() })
        // Drains all started activities; WelcomeActivity must be among them.
        val started = generateSequence { shadowOf(a).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.contains(WelcomeActivity::class.java.name))
        assertTrue(a.isFinishing)
    }

    @Test
    fun linksAndNotificationTapsOpenTheirScreens() {
        val a = ShellTestKit.start(backend())
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("selvilin://tileid/20"))
        assertEquals(MainActivity::class.java.name, a.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        deliver(a, link)
        assertTrue(tag(a).contains("serverId20"))
        // The link's data is cleared after it has been handled.
        assertNull(link.data)
        fun tap(vararg extras: Pair<String, Any>) = deliver(a, Intent(a, MainActivity::class.java).apply {
            // Boolean and Int values stay typed, and everything else becomes a String; so orderId
            // 12 is an Int extra while ticket id "57" is a String.
            extras.forEach { (k, v) -> if (v is Boolean) putExtra(k, v) else if (v is Int) putExtra(k, v) else putExtra(k, v.toString()) }
        })
        tap("tag" to "StoreOrder", "orderId" to 12)
        // StoreOrder opens the store catalog and fetches order 12 from the server.
        assertTrue(tag(a).contains("StoreCatalogFragment") && backend!!.log.contains("GET api/Store/orders/12"))
        tap("extra_open_app_ticket" to true, "extra_app_ticket_id" to "57")
        assertTrue(tag(a).contains("Ticketing") && backend!!.log.contains("GET api/AppTicket/57"))
        tap("open_user_calendar" to true)
        assertTrue(tag(a).contains("UserCalendarFragment"))
        tap("tag" to "chatMessage", "senderId" to "1002", "senderName" to "Ali")
        assertTrue(tag(a).contains("StreamChat"))
        tap("tag" to "call", "roomName" to "room-1", "senderId" to "1002")
        // Here a roomName is present, so the call screen is started with it; first() throws if no
        // such activity was started.
        val call = generateSequence { shadowOf(a).nextStartedActivity }.first { it.component?.className == WebRTCCallActivity::class.java.name }
        assertEquals("room-1", call.getStringExtra("roomName"))
    }

    @Test
    fun backWalksThePageHistoryAndTwoPressesOnHomeExit() {
        val a = ShellTestKit.start(backend())
        HomeTestKit.open(a, "Courses", "Kotlin basics")
        HomeTestKit.open(a, "Kotlin basics", "Lesson 1: values")
        // pageHistory holds the serverIds of the opened pages in order: 10, then 11.
        assertEquals(listOf(10, 11), MApp.dataParser.pageHistory!!.map { it.serverId })

        back(a)
        // One back press returns to page 10, and pageId follows it.
        assertEquals(listOf("Courses", "10"), listOf(title(a), a.mainViewModel.pageId))
        assertTrue(tag(a).contains("serverId10"))
        back(a)
        // The home page has the title "Irana" and pageId "0".
        assertEquals(listOf("Irana", "0"), listOf(title(a), a.mainViewModel.pageId))
        assertTrue(MApp.dataParser.pageHistory!!.isEmpty() && a.mainViewModel.fragNavController!!.isRootFragment)

        // On the home page, the first back press only warns.
        back(a)
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        // 2100 ms is longer than the two-second window, so the next press starts a new warning
        // instead of exiting; only the press after that, inside the window, finishes the activity.
        settle(2100)
        back(a)
        assertFalse("a press after two seconds only warns again", a.isFinishing)
        back(a)
        assertTrue(a.isFinishing)
    }

    @Test
    fun theStarBookmarksThePageOnTheServerAndShowsItsState() {
        val b = backend()
        val a = ShellTestKit.start(b)
        val bar = a.binding.toolbarMain
        // Read live from the backend's account, so the waitFor checks below see each change as it
        // lands.
        val bookmarks = b.module(LoginRoutes::class.java).account(ShellTestKit.MOBILE).bookmarks
        // The home page shows no bookmark star.
        assertEquals(View.GONE, bar.flBookmarkContainer.visibility)

        HomeTestKit.open(a, "Courses", "Kotlin basics")
        // On a page that is not yet bookmarked, the book icon shows and the border icon stays
        // gone.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(bar.flBookmarkContainer, bar.imvMainBook, bar.imvMainBookBorder).map { it.visibility })
        bar.imvMainBook.performClick()
        // The tap stores page id 10 on the server and switches the star to ic_star_on.
        waitFor("the bookmark") { bookmarks == setOf(10) }
        assertEquals(R.drawable.ic_star_on, shadowOf(bar.ivMainBookMark.drawable).createdFromResId)

        // Counts the sync posts before publishing, so that a higher count proves a fresh sync
        // happened after it.
        val syncs = b.log.count { it == "POST api/sync" }
        b.module(SyncRoutes::class.java).publish()
        waitFor("the sync") { b.log.count { it == "POST api/sync" } > syncs }
        settle(1500)
        // Reopening the page shows the border icon, the bookmarked state.
        back(a)
        HomeTestKit.open(a, "Courses", "Kotlin basics")
        waitFor("the bookmarked state") { bar.imvMainBookBorder.visibility == View.VISIBLE }
        settle(1500)
        // Tapping the border removes the bookmark and switches the star to ic_star_off.
        bar.imvMainBookBorder.performClick()
        waitFor("the bookmark removed") { bookmarks.isEmpty() }
        assertEquals(R.drawable.ic_star_off, shadowOf(bar.ivMainBookMark.drawable).createdFromResId)
    }

    @Test
    fun rateTheAppFromTheDrawerSendsTheStarsAndComment() {
        val b = backend()
        // A Fragment event whose eventData is "Rate" opens the rating dialog.
        ShellTestKit.menu(b, 6, "Rate us", "Fragment", "Rate")
        val a = ShellTestKit.start(b)

        drawer(a, "Rate us")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches the view tree depth-first and returns the first view of the given type, or
        // null.
        fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
        find(dialog.window!!.decorView, RatingBar::class.java)!!.rating = 4f
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("Great app")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The server records one entry for MOBILE that holds the 4 stars and the comment.
        waitFor("the rating") { b.module(ShellRoutes::class.java).ratingsOf(ShellTestKit.MOBILE) == listOf("0 4 Great app") }
    }
}
