package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import standin.StandInBackend

/** The main shell's jobs, from a signed-in start of MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private lateinit var backend: StandInBackend

    @Before
    fun setUp() {
        backend = ShellTestKit.startBackend()
        ShellTestKit.signIn(backend)
        ShellTestKit.seed(backend)
    }

    @After
    fun tearDown() {
        backend.shutdown()
    }

    private fun currentTag(activity: MainActivity) =
        activity.mainViewModel.fragNavController!!.currentFrag!!.tag!!

    private fun insertTile(tile: FullTiles) {
        MApp.database!!.fullTilesDao.insertTiles(listOf(tile))
    }

    private fun openDrawer(activity: MainActivity): RecyclerView {
        activity.binding.toolbarMain.imvMainDrawer.performClick()
        var rows: RecyclerView? = null
        ShellTestKit.idleUntil {
            val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ProfileBottomFragment>().firstOrNull()
            rows = sheet?.view?.findViewById(R.id.rc_main_drawer)
            (rows?.adapter?.itemCount ?: 0) > 0
        }
        rows!!.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)
        )
        rows!!.layout(0, 0, 1080, 1920)
        return rows!!
    }

    private fun clickDrawerRow(rows: RecyclerView, position: Int) {
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun mainScreenShowsHomeAndTheToolbarIconsTheSettingsAskFor() {
        val activity = ShellTestKit.launch()
        val toolbar = activity.binding.toolbarMain

        assertTrue(currentTag(activity).contains("HomeFragment"))
        assertEquals(View.VISIBLE, toolbar.imvMainMessenger.visibility)
        assertEquals(View.VISIBLE, toolbar.imvMainSearch.visibility)
        assertEquals(View.GONE, toolbar.imvMainSocial.visibility)
        assertEquals(View.VISIBLE, toolbar.flNotificationBadge.visibility)
    }

    @Test
    fun drawerSheetListsTheMenuRowsAndOpensTheProfile() {
        val activity = ShellTestKit.launch()
        val rows = openDrawer(activity)

        assertEquals(5, rows.adapter!!.itemCount)
        clickDrawerRow(rows, 1)
        ShellTestKit.idleUntil { currentTag(activity).contains("ProfileFragment") }

        assertTrue(currentTag(activity).contains("ProfileFragment"))
        assertEquals("Profile", activity.binding.toolbarMain.tvMainHeaderTitle.text.toString())
    }

    @Test
    fun deepLinkOpensTheStoredTile() {
        insertTile(FullTiles(serverId = 77, title = "Docs", event = "Link", eventData = "https://example.org/docs"))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("selvilin://tileid/77"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        ShellTestKit.idleUntil {
            activity.mainViewModel.fragNavController?.currentFrag?.tag?.contains("WebFragment") == true
        }

        assertTrue(currentTag(activity).contains("WebFragment"))
        assertEquals(null, activity.intent.data)
    }

    @Test
    fun backReturnsThroughThePageHistoryAndTwoPressesOnHomeExit() {
        val activity = ShellTestKit.launch()
        clickDrawerRow(openDrawer(activity), 1)
        ShellTestKit.idleUntil { currentTag(activity).contains("ProfileFragment") }

        activity.onBackPressed()
        ShellTestKit.idleUntil { currentTag(activity).contains("HomeFragment") }
        assertTrue(currentTag(activity).contains("HomeFragment"))
        assertFalse("finishing after the first back", activity.isFinishing)
        // A press that arrived while the page loaded arms the exit only for two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inlineSearchListsTheMatchingTilesAndOpensTheOneTapped() {
        insertTile(FullTiles(serverId = 55, title = "Algebra notes", event = "Link", eventData = "https://example.org/algebra"))
        val activity = ShellTestKit.launch()

        assertTrue(activity.binding.toolbarMain.imvMainSearch.performLongClick())
        assertEquals(View.VISIBLE, activity.binding.cardViewSearch.visibility)
        activity.binding.etSearch.setText("algebra")
        val results = activity.binding.rcAppSearch
        ShellTestKit.idleUntil { (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, results.adapter!!.itemCount)

        results.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)
        )
        results.layout(0, 0, 1080, 1920)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShellTestKit.idleUntil { currentTag(activity).contains("WebFragment") }

        assertTrue(currentTag(activity).contains("WebFragment"))
    }
}
