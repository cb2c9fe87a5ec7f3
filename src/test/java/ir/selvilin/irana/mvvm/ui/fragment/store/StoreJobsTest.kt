package ir.selvilin.irana.mvvm.ui.fragment.store

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.await
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import standin.StandInBackend

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StoreJobsTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    /** Picks an item of the list dialog shown last. */
    private fun pick(i: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, i, 0)
        HomeTestKit.settle(300)
    }

    private fun catalog(main: MainActivity): View {
        HomeTestKit.waitFor("the store") { CommerceTestKit.current(main) is StoreCatalogFragment }
        return CommerceTestKit.current(main)!!.requireView()
    }

    @Test
    fun storeListsItsProductsAndTheCartChecksOutToAnUnpaidOrderThatAPushOpens() {
        val (b, main) = CommerceTestKit.start(CommerceTestKit.tile(901, "Shop", "Store", "{\"categoryId\":1}")).also { backend = it.first }
        HomeTestKit.tap(main, "Shop")
        val view = catalog(main)
        val list = view.findViewById<RecyclerView>(R.id.rvStoreCatalog)
        HomeTestKit.waitFor("the books") { list.adapter?.itemCount == 2 }
        HomeTestKit.settle(500)
        click(list.findViewHolderForAdapterPosition(1)!!.itemView)
        val skus = view.findViewById<LinearLayout>(R.id.boxStoreSkus)
        HomeTestKit.waitFor("the e-book's options") { skus.childCount == 1 }
        assertEquals("Android Notes", view.findViewById<TextView>(R.id.tvStoreDetailTitle).text.toString())
        click(skus.getChildAt(0).findViewById(R.id.btnSkuAdd))
        HomeTestKit.waitFor("the cart") { CommerceTestKit.commerce(b).carts[ShellTestKit.MOBILE]?.get(1021) == 1 }

        click(view.findViewById(R.id.fabStoreCart))
        HomeTestKit.waitFor("the cart's line") { view.findViewById<RecyclerView>(R.id.rvStoreCartLines).adapter?.itemCount == 1 }
        click(view.findViewById(R.id.btnStoreContinueCheckout))
        val sheet = await<BuyTileBottomFragment>(main)
        assertEquals(300000L, BuyTileBottomFragment.tile.price)
        click(sheet.mBinding.cvBankPaymentCnt)
        val url = CommerceTestKit.awaitUrl(main)
        val order = CommerceTestKit.commerce(b).orders[ShellTestKit.MOBILE]!!.single()
        assertTrue(url, url.endsWith("atu=ATU" + order.get("id").asInt))
        assertTrue(b.log.contains("POST api/Store/checkout/confirm"))

        // the order's push opens the store on it
        val push = Intent(main, MainActivity::class.java).putExtra("tag", "StoreOrder").putExtra("orderId", order.get("id").asInt.toString())
        MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(main, push)
        HomeTestKit.waitFor("the pushed order") {
            (CommerceTestKit.current(main) as? StoreCatalogFragment)?.view?.findViewById<TextView>(R.id.tvStoreOrders)?.text
                ?.startsWith("سفارش #" + order.get("id").asInt) == true
        }
    }

    @Test
    fun shippedGoodsCheckOutOnlyToASavedAddressWithItsShipping() {
        val (b, main) = CommerceTestKit.start(CommerceTestKit.tile(901, "Shop", "Store", "{\"categoryId\":1}")).also { backend = it.first }
        HomeTestKit.tap(main, "Shop")
        val view = catalog(main)
        val list = view.findViewById<RecyclerView>(R.id.rvStoreCatalog)
        HomeTestKit.waitFor("the books") { list.adapter?.itemCount == 2 }
        HomeTestKit.settle(500)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val skus = view.findViewById<LinearLayout>(R.id.boxStoreSkus)
        HomeTestKit.waitFor("the book's options") { skus.childCount == 1 }
        click(skus.getChildAt(0).findViewById(R.id.btnSkuAdd))
        HomeTestKit.waitFor("the cart") { CommerceTestKit.commerce(b).carts[ShellTestKit.MOBILE]?.get(1011) == 1 }
        click(view.findViewById(R.id.fabStoreCart))
        HomeTestKit.waitFor("the cart's line") { view.findViewById<RecyclerView>(R.id.rvStoreCartLines).adapter?.itemCount == 1 }
        click(view.findViewById(R.id.btnStoreContinueCheckout))
        assertEquals("انتخاب آدرس ارسال الزامی است", view.findViewById<TextView>(R.id.tvStoreCheckoutMsg).text.toString())
        assertEquals(null, CommerceTestKit.shown<BuyTileBottomFragment>(main))

        click(view.findViewById(R.id.btnStoreAddAddress))
        HomeTestKit.waitFor("the provinces") { b.log.contains("GET api/Province/GetProvinces") }
        HomeTestKit.settle(300)
        click(view.findViewById(R.id.tvAddrProvince))
        pick(0)
        HomeTestKit.waitFor("the cities") { view.findViewById<View>(R.id.tvAddrCity).isEnabled }
        click(view.findViewById(R.id.tvAddrCity))
        pick(1)
        view.findViewById<EditText>(R.id.etAddrLine).setText("Valiasr 1")
        click(view.findViewById(R.id.btnStoreSaveAddress))
        HomeTestKit.waitFor("the address") { CommerceTestKit.commerce(b).addresses[ShellTestKit.MOBILE]?.size == 1 }
        assertEquals("Shemiran", CommerceTestKit.commerce(b).addresses[ShellTestKit.MOBILE]!![0].get("city").asString)
        HomeTestKit.waitFor("the shipping") { b.log.contains("GET api/Store/shipping/methods") }
        HomeTestKit.settle(500)
        click(view.findViewById(R.id.btnStoreContinueCheckout))
        val sheet = await<BuyTileBottomFragment>(main)
        assertEquals(250000L, BuyTileBottomFragment.tile.storeShippingRial)
        click(sheet.mBinding.cvBankPaymentCnt)
        CommerceTestKit.awaitUrl(main)
        val order = CommerceTestKit.commerce(b).orders[ShellTestKit.MOBILE]!!.single()
        assertEquals("goods plus shipping", 1450000L, order.get("payable").asLong)
    }
}
