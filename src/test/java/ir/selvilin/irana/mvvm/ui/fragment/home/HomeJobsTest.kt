/*
 * Checks the home page that is built from the synced tiles: what each kind of tile draws, how tile
 * clicks are dispatched, and how prices, prerequisites, votes and shortcuts answer. Each test
 * starts a signed-in app through HomeTestKit, either on the shared home pages or on a backend
 * holding only the tiles the test gives. Tiles are found by title among the views that
 * HomeTestKit.tiles collects from the current screen. Checks on server-side effects read the
 * backend's log and route modules after the app has acted.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.rate.RateBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.settle
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.tap
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.tileView
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.titles
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.FormRoutes
import standin.LoginRoutes
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.current
import standin.StandInBackend

/** The home page drawn from the synced tiles, its interactive elements and the tile click dispatcher. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeJobsTest {
    private var backend: StandInBackend? = null
    @After fun stop() { backend?.shutdown() }

    private fun start(): MainActivity = HomeTestKit.start(HomeTestKit.homePages().also { backend = it })

    /**
     * Throws an AssertionError naming the missing id's resource entry, instead of returning null.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id) ?: throw AssertionError("no view ${resources.getResourceEntryName(id)}")

    @Test
    fun homePageIsDrawnFromTheSyncedPageWithEachTileKindByItsElement() {
        val a = start()
        val home = HomeTestKit.current(a)!!.requireView()
        // The list follows the drawing order of the root page, including a tile whose title is
        // empty.
        assertEquals(listOf("Library", "Courses", "Latest news", "Tools", "Showcase", "", "Footer"), titles(a))
        // the fixed footer lives in its own list, drawn with the footer tile's children
        val footer = home.find<RecyclerView>(R.id.rc_fix_footer)
        assertTrue(footer.isShown)
        // The footer tile draws one child view per footer item, two here.
        assertEquals(2, tileView(a, "Footer").find<android.widget.LinearLayout>(R.id.ll_fix_footer_items).childCount)
        // the template tile reads its api's records
        waitFor("the news") { backend!!.log.any { it.contains("api/SampleData/news") } }

        // Opens the Showcase page and waits for its "Quiz wheel" tile, so every tile checked below
        // is already drawn.
        HomeTestKit.open(a, "Showcase", "Quiz wheel")
        assertEquals(2, HomeTestKit.first<ViewPager>(tileView(a, "Highlights"))!!.adapter!!.count)
        // The third part of the countdown must parse as a positive number.
        assertTrue(tileView(a, "Exam day").find<TextView>(R.id.tv_count_down_part_three).text.toString().toInt() > 0)
        assertEquals(2, tileView(a, "More").find<RecyclerView>(R.id.rc_scroll_horizontal).adapter!!.itemCount)
        // A Notice tile draws a WebView as the first child of its root.
        assertTrue(tileView(a, "Notice").let { it is android.view.ViewGroup && (it.getChildAt(0) is android.webkit.WebView) })
        assertTrue(tileView(a, "Pick a day").find<TextView>(R.id.tvDatePickerYear).text.isNotEmpty())
        assertTrue(tileView(a, "Lucky").find<View>(R.id.lucky_wheel).isShown)
        // Waits because the chart's text appears only after the tile has loaded.
        waitFor("the chart") { HomeTestKit.all(tileView(a, "Progress")).any { it is TextView && it.text == "Welcome to Irana" } }
        waitFor("the roulette's question") {
            tileView(a, "Quiz wheel").findViewById<TextView>(R.id.tv_multi_roll_question_top)?.text == "Which one is a Kotlin keyword?"
        }
    }

    @Test
    fun thirteenNarrowTilesInARowAreAllKeptOnThePage() {
        // Fourteen cells under parent 950 with ids 951 to 964. Cells 1 to 13 are 5% wide and cell
        // 14 is 100% wide.
        val cells = (1..14).map { "{serverId:${950 + it},parentId:950,order:$it,title:'Cell $it',percentWidth:'${if (it < 14) 5 else 100}',event:'Simple',eventData:'',tileImageWidth:100,tileImageHeight:100,publishAndroid:true}" }
        // The Grid tile's eventData '950' is what opens the page holding the cells.
        val grid = "{serverId:950,parentId:0,order:0,title:'Grid',percentWidth:'100',event:'Simple',eventData:'950',tileImageWidth:400,tileImageHeight:200,publishAndroid:true}"
        val a = HomeTestKit.start(HomeTestKit.backend(grid, *cells.toTypedArray()).also { backend = it })
        // thirteen 5% tiles reach the row's cell limit short of 96%, and still make a row before the full-width one
        HomeTestKit.open(a, "Grid", "Cell 14")
        // The titles are compared as sets, so the drawing order is not checked. Every cell must be
        // drawn, and the set must not include the Grid tile.
        assertEquals((1..14).map { "Cell $it" }.toSet(), titles(a).toSet())
    }

    @Test
    fun voteRouletteRateAndDatePickerAnswerTheUser() {
        val a = start()
        HomeTestKit.open(a, "Showcase", "Quiz wheel")
        // a vote is kept for the page, and a second one is refused
        tileView(a, "Vote red").find<View>(R.id.img_tile_simple).performClick()
        waitFor("the vote badge") { tileView(a, "Vote red").find<View>(R.id.lottie_tile_simple_hover).visibility == View.VISIBLE }
        // The saved vote is read through HomeTestKit.db, off the main thread. It holds 603 for
        // page 600 under the key "vote600".
        assertEquals(603, HomeTestKit.db { MApp.database!!.voteDao.getVote(600, "vote600") }!!.selectedVote)
        tileView(a, "Vote blue").find<View>(R.id.img_tile_simple).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.already_voted) }
        // The refused vote shows no badge.
        assertEquals(View.GONE, tileView(a, "Vote blue").find<View>(R.id.lottie_tile_simple_hover).visibility)

        // the roulette spins, saves the picked picture into its answer form and moves to the next question
        waitFor("the roulette") { tileView(a, "Quiz wheel").findViewById<View>(R.id.btn_multi_roll_spin)?.isEnabled == true }
        tileView(a, "Quiz wheel").find<View>(R.id.btn_multi_roll_spin).performClick()
        val forms = backend!!.module(FormRoutes::class.java)
        // The spin is saved as a form record with formId 901 on the backend.
        waitFor("the saved spin") { forms.records.values.any { it.formId == 901 } }
        // The saved image must be one of the pictures the page's tiles use.
        assertTrue(forms.records.values.first { it.formId == 901 }.values["image"] in listOf("vote_a.png", "vote_b.png", "slide1.png"))

        tap(a, "Rate us")
        waitFor("the rating sheet") { HomeTestKit.shown(a, RateBottomFragment::class.java) != null }
        tap(a, "Pick a day")
        waitFor("the date picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun middleClickTileOnAPageWithNoMiddleSliderDoesNothing() {
        val a = HomeTestKit.start(HomeTestKit.backend("{\"serverId\":950,\"parentId\":0,\"order\":-9,\"title\":\"Middle\",\"percentWidth\":\"100\",\"event\":\"ClickMiddle\",\"eventData\":\"\",\"publishAndroid\":true}").also { backend = it })
        tap(a, "Middle")
        assertTrue(current(a) is HomeFragment)
    }

    @Test
    fun clicksAreDispatchedByEventPricedTilesAreCheckedShortcutsResolve() {
        val a = start()
        // a tile behind a prerequisite only says so
        HomeTestKit.open(a, "Courses", "Practice")
        // After the tap the toolbar still reads "Courses", so the tile did not open its page.
        tap(a, "Practice"); settle(1000)
        assertEquals("Courses", a.binding.toolbarMain.tvMainHeaderTitle.text.toString())
        // The toast names the tile that must be finished first.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Kotlin basics"))
        a.onBackPressed()
        waitFor("the root page") { "Tools" in titles(a) }

        HomeTestKit.open(a, "Tools", "Premium")
        // unpaid: the server says so, and the buy sheet opens instead of the page
        tap(a, "Premium")
        waitFor("the buy sheet") { HomeTestKit.shown(a, BuyTileBottomFragment::class.java) != null }
        // The purchase check reached the server before the buy sheet opened.
        assertTrue(backend!!.log.any { it.contains("api/ApanTiles/CheckPurchaseStatus") })
        // Tiles are still listed, so the current page stayed in place under the sheet.
        assertFalse(titles(a).isEmpty())
        (HomeTestKit.shown(a, BuyTileBottomFragment::class.java) as BuyTileBottomFragment).dismiss()
        settle(1000)
        // once bought, the same tile opens its page
        backend!!.module(LoginRoutes::class.java).account(ShellTestKit.MOBILE).purchasedTiles.add("718")
        tap(a, "Premium")
        // Both the page id and the toolbar title must switch to the bought page.
        waitFor("the bought page") { a.mainViewModel.pageId == "718" && a.binding.toolbarMain.tvMainHeaderTitle.text.toString() == "Premium" }
        a.onBackPressed()
        waitFor("the Tools page") { "Premium" in titles(a) }
        // Gives the app time to finish before the next tap.
        settle(1000)

        // a shortcut opens its target page
        tap(a, "Go showcase")
        waitFor("the showcase") { "Quiz wheel" in titles(a) }

        // a "0" tile goes back to the root page and clears the pages opened
        tap(a, "Home again")
        waitFor("the root page") { "Library" in titles(a) }
        // The "0" tile resets the page id to the root page, and the navigation controller is back
        // at its root fragment.
        assertEquals("0", a.mainViewModel.pageId)
        assertTrue(a.mainViewModel.fragNavController!!.isRootFragment)
        // the footer's shortcut (after the 800 ms that clicks are shut for)
        settle(1000)
        // The footer is found with its model, because the child views follow the order of its
        // childs list.
        val footer = HomeTestKit.tiles(a).first { it.first.title == "Footer" }
        footer.second.find<android.view.ViewGroup>(R.id.ll_fix_footer_items)
            .getChildAt(footer.first.childs!!.indexOfFirst { it.title == "Footer tools" }).performClick()
        waitFor("the tools page") { "Premium" in titles(a) }
    }
}
