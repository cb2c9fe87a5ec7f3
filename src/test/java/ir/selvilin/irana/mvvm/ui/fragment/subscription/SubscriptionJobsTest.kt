package ir.selvilin.irana.mvvm.ui.fragment.subscription

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.await
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.StandInBackend

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SubscriptionJobsTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    @Test
    fun plansAreListedWithNoneOwnedAndBuyingOneInvoicesItsOfferAtTheGateway() {
        val (b, main) = CommerceTestKit.start(CommerceTestKit.tile(906, "Plans", "Subscription", "{}")).also { backend = it.first }
        HomeTestKit.tap(main, "Plans")
        HomeTestKit.waitFor("the plans screen") { CommerceTestKit.current(main) is SubscriptionFragment }
        val view = CommerceTestKit.current(main)!!.requireView()
        val plans = view.findViewById<RecyclerView>(R.id.rvPlans)
        HomeTestKit.waitFor("the plans") { plans.adapter?.itemCount == 2 }
        assertTrue(b.log.contains("GET api/CommercePlan/Mine"))
        assertEquals("no plan is owned", View.GONE, view.findViewById<View>(R.id.cardCurrent).visibility)
        HomeTestKit.settle(300)
        click(plans.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.btnBuy))

        val sheet = await<BuyTileBottomFragment>(main)
        assertEquals("COMMERCE_PLAN_501", BuyTileBottomFragment.tile.tags)
        assertEquals(900000L, BuyTileBottomFragment.tile.price)
        assertEquals("a plan offers no plan", View.GONE, sheet.mBinding.cvPlanPaymentCnt.visibility)
        click(sheet.mBinding.cvBankPaymentCnt)
        val invoice = CommerceTestKit.commerce(b).invoices.values.single().single()
        assertTrue(CommerceTestKit.awaitUrl(main).endsWith("atu=" + invoice.get("code").asString))
        assertEquals(900000L, invoice.get("cost").asLong)
    }
}
