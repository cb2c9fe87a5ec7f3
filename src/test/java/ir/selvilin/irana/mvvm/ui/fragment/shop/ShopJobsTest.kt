package ir.selvilin.irana.mvvm.ui.fragment.shop

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreDialogFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.FactorInfoFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartFragment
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
class ShopJobsTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    @Test
    fun scoreCoinsGoThroughTheCartToAnInvoiceWhoseReceiptPaysAtTheGatewayAndWhichTheInvoicesList() {
        val coins = "[{\"productName\":\"Coins\",\"productType\":\"Score\",\"productPrice\":\"0\",\"productId\":\"coins\"}]"
        val (b, main) = CommerceTestKit.start(
            CommerceTestKit.screenTile(904, "Buy coins", "AddToShopping", coins),
            CommerceTestKit.screenTile(905, "My invoices", "ShoppingFactors")
        ).also { backend = it.first }
        HomeTestKit.tap(main, "Buy coins")
        val dialog = await<BuyScoreDialogFragment>(main)
        HomeTestKit.waitFor("the coin count") { dialog.mBinding.coinCount > 0 }
        click(dialog.mBinding.btnIncreaseScore)
        click(dialog.mBinding.btnGoToCart)
        HomeTestKit.waitFor("the cart") { CommerceTestKit.current(main) is ShoppingCartFragment }
        val cart = CommerceTestKit.current(main) as ShoppingCartFragment
        HomeTestKit.waitFor("the cart's coins") { cart.mBinding.rvShoppingList.adapter?.itemCount == 1 }
        click(cart.mBinding.btnShopGoProfile)
        HomeTestKit.waitFor("the receipt") { CommerceTestKit.current(main) is ReceiptCartFragment }
        val invoice = CommerceTestKit.commerce(b).invoices.values.single().single()
        assertEquals("4", invoice.getAsJsonArray("items")[0].asJsonObject.get("type").asString)
        click((CommerceTestKit.current(main) as ReceiptCartFragment).mBinding.btnShopGoPay)
        assertTrue(CommerceTestKit.awaitUrl(main).endsWith("atu=" + invoice.get("code").asString))

        repeat(4) { if (CommerceTestKit.current(main)?.javaClass?.simpleName != "HomeFragment") { main.onBackPressed(); HomeTestKit.settle(800) } }
        HomeTestKit.tap(main, "My invoices")
        HomeTestKit.waitFor("the invoices") { CommerceTestKit.current(main) is ShoppingFactorsFragment }
        val list = CommerceTestKit.current(main)!!.requireView().findViewById<RecyclerView>(R.id.rc_factor_list)
        HomeTestKit.waitFor("the invoice row") { list.adapter?.itemCount == 1 }
        HomeTestKit.settle(300)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val info = await<FactorInfoFragment>(main)
        HomeTestKit.waitFor("the invoice's lines") { info.view?.findViewById<RecyclerView>(R.id.rc_factor_info_list)?.adapter?.itemCount == 1 }
        assertEquals("سریال: " + invoice.get("id").asString, info.requireView().findViewById<TextView>(R.id.tv_factor_serial_number).text.toString())
    }
}
