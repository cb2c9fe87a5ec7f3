package ir.selvilin.irana.mvvm.ui.fragment.store

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreDialogFragment
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.FactorInfoFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartFragment
import ir.selvilin.irana.mvvm.ui.fragment.wallet.WalletFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.DecimalFormat

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StoreJobsTest : CommerceTestKit() {
    /** Opens the store's books and puts the product at that row into the cart, then shows the cart. */
    private fun cartWithBook(row: Int, sku: Int): View {
        // A single store tile, on category 1, is the only entry on the home screen.
        start(tile(901, "Shop", "Store", "{\"categoryId\":1}"))
        tap("Shop")
        val view = page<StoreCatalogFragment>().requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvStoreCatalog)
        // The category holds two books. The extra settle lets the rows bind before a view holder
        // is asked for.
        waitFor("the books") { list.adapter?.itemCount == 2 }
        HomeTestKit.settle(500)
        // row chooses the book by adapter position; the holder exists only for laid-out rows.
        click(list.findViewHolderForAdapterPosition(row)!!.itemView)
        val skus = view.findViewById<LinearLayout>(R.id.boxStoreSkus)
        // Each book is expected to show exactly one option, whose add button is then tapped.
        waitFor("the book's options") { skus.childCount == 1 }
        click(skus.getChildAt(0).findViewById(R.id.btnSkuAdd))
        // The server cart must hold quantity 1 of the given sku before the cart is opened.
        waitFor("the cart") { commerce.carts[ShellTestKit.MOBILE]?.get(sku) == 1 }
        click(view.findViewById(R.id.fabStoreCart))
        // The cart lines live in the same page view as the catalog, so the returned view serves
        // both.
        waitFor("the cart's line") { view.findViewById<RecyclerView>(R.id.rvStoreCartLines).adapter?.itemCount == 1 }
        return view
    }

    /**
     * single() fails when the user has no order or more than one.
     */
    private fun order() = commerce.orders[ShellTestKit.MOBILE]!!.single()

    @Test
    fun theCartChecksOutToAnUnpaidOrderAtTheGatewayAndTheOrdersPushOpensIt() {
        val view = cartWithBook(1, 1021)
        click(view.findViewById(R.id.btnStoreContinueCheckout))
        // The bank card of the payment sheet creates the order and opens the gateway.
        click(sheet<BuyTileBottomFragment>().mBinding.cvBankPaymentCnt)
        val id = order().get("id").asInt
        // The gateway URL ends in "atu=ATU" followed by the order id, for example "atu=ATU7" for
        // order 7.
        assertTrue(gatewayUrl().endsWith("atu=ATU$id"))
        // The book at row 1 is paid without any shipping.
        assertEquals(300000L, order().get("payable").asLong)

        // the order's push opens the store on it (its lines, and the order among the user's)
        deliver(Intent(main, MainActivity::class.java).putExtra("tag", "StoreOrder").putExtra("orderId", "$id"))
        // The push passes orderId as a string. The wait requires the order's GET in the backend
        // log and an order row whose text starts with "#id ".
        waitFor("the pushed order") {
            val rows = (current() as? StoreCatalogFragment)?.view?.findViewById<View>(R.id.boxStoreOrderRows)
            b.log.contains("GET api/Store/orders/$id") && rows != null && views(rows, TextView::class.java).any { it.text.startsWith("#$id ") }
        }
    }

    @Test
    fun shippedGoodsCheckOutOnlyToASavedAddressWithItsShipping() {
        // Row 0 is the book that has to be shipped, so checkout needs an address.
        val view = cartWithBook(0, 1011)
        click(view.findViewById(R.id.btnStoreContinueCheckout))
        // Without a saved address, checkout only shows a message and opens no payment sheet.
        assertEquals("انتخاب آدرس ارسال الزامی است", view.findViewById<TextView>(R.id.tvStoreCheckoutMsg).text.toString())
        assertNull(find(main.supportFragmentManager, BuyTileBottomFragment::class.java))

        click(view.findViewById(R.id.btnStoreAddAddress))
        // The province list has to load from the server before its field can open the picker.
        waitFor("the provinces") { b.log.contains("GET api/Province/GetProvinces") }
        HomeTestKit.settle(300)
        // Clicks item i of the most recent list dialog, then lets the result settle.
        fun pick(i: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, i, 0).also { HomeTestKit.settle(300) }
        click(view.findViewById(R.id.tvAddrProvince))
        pick(0)
        // The city field is enabled only after a province has been chosen and its cities loaded.
        waitFor("the cities") { view.findViewById<View>(R.id.tvAddrCity).isEnabled }
        click(view.findViewById(R.id.tvAddrCity))
        pick(1)
        view.findViewById<EditText>(R.id.etAddrLine).setText("Valiasr 1")
        click(view.findViewById(R.id.btnStoreSaveAddress))
        waitFor("the address and its shipping") { b.log.contains("GET api/Store/shipping/methods") }
        // The one saved address carries the city picked at index 1 of province 0.
        assertEquals("Shemiran", commerce.addresses[ShellTestKit.MOBILE]!!.single().get("city").asString)
        HomeTestKit.settle(500)
        click(view.findViewById(R.id.btnStoreContinueCheckout))
        // The shipping chosen for the address is carried to the payment sheet through its static
        // tile.
        assertEquals(250000L, BuyTileBottomFragment.tile.storeShippingRial)
        click(sheet<BuyTileBottomFragment>().mBinding.cvBankPaymentCnt)
        gatewayUrl()
        // 1450000 is the goods' 1200000 plus the 250000 shipping.
        assertEquals("goods plus shipping", 1450000L, order().get("payable").asLong)
    }

    @Test
    fun walletShowsTheServersHistoryAndBalanceAndTopsUpAtTheGateway() {
        start(screenTile(903, "My wallet", "Wallet"))
        // Two history entries are put on the server before the wallet opens.
        commerce.wallet[ShellTestKit.MOBILE] = listOf("{\"id\":1,\"title\":\"Gift\",\"amount\":\"80000\",\"state\":1}", "{\"id\":2,\"title\":\"Course\",\"amount\":\"20000\",\"state\":0}")
            .map { JsonParser.parseString(it).asJsonObject }
        tap("My wallet")
        val wallet = page<WalletFragment>()
        // The expected text uses the same "#,###" pattern, so the grouping sign follows the
        // default locale, as the app's does.
        waitFor("the balance") { wallet.v<TextView>(R.id.tv_wallet_balance).text.toString() == "موجودی: ${DecimalFormat("#,###").format(6000)} تومان" }
        assertEquals(2, wallet.v<RecyclerView>(R.id.rv_wallet_history).adapter!!.itemCount)
        click(wallet.v(R.id.btn_wallet_charge))
        // With no amount typed, only a toast shows; no invoice is made.
        assertEquals("مبلغ را وارد کنید", ShadowToast.getTextOfLatestToast())
        // The amount is typed with a grouping comma, which the app has to strip.
        wallet.v<EditText>(R.id.et_wallet_amount).setText("5,000")
        click(wallet.v(R.id.btn_wallet_charge))
        assertTrue(gatewayUrl().endsWith("atu=" + invoices().single().get("code").asString))
        // 5,000 toman becomes 50000 rial: the typed amount times ten.
        assertEquals("typed in toman, invoiced in rial", 50000L, invoices().single().get("cost").asLong)
    }

    @Test
    fun scoreCoinsGoThroughTheCartToAnInvoiceWhoseReceiptPaysAtTheGatewayAndWhichTheInvoicesList() {
        // One tile adds coins to the cart through its Score entry; the other opens the invoice
        // list.
        start(screenTile(904, "Buy coins", "AddToShopping", "[{\"ShoppingTitle\":\"Coins\",\"ShoppingType\":\"Score\",\"ShoppingId\":\"coins\"}]"),
            screenTile(905, "My invoices", "ShoppingFactors"))
        tap("Buy coins")
        val coins = sheet<BuyScoreDialogFragment>()
        // Waits until the coin count has loaded, so that the increase starts from a real value.
        waitFor("the coin count") { coins.mBinding.coinCount > 0 }
        click(coins.mBinding.btnIncreaseScore)
        click(coins.mBinding.btnGoToCart)
        val cart = page<ShoppingCartFragment>()
        waitFor("the cart's coins") { cart.mBinding.rvShoppingList.adapter?.itemCount == 1 }
        click(cart.mBinding.btnShopGoProfile)
        val receipt = page<ReceiptCartFragment>()
        // Going to the receipt creates the invoice on the server, so it is read only after that
        // page shows.
        val invoice = invoices().single()
        assertEquals("4", invoice.getAsJsonArray("items")[0].asJsonObject.get("type").asString)
        click(receipt.mBinding.btnShopGoPay)
        assertTrue(gatewayUrl().endsWith("atu=" + invoice.get("code").asString))

        // Up to four back presses, each one skipped once HomeFragment shows, so the flow ends on
        // the home screen without overshooting it.
        repeat(4) { if (current()?.javaClass?.simpleName != "HomeFragment") main.onBackPressed().also { HomeTestKit.settle(800) } }
        tap("My invoices")
        val list = page<ShoppingFactorsFragment>().v<RecyclerView>(R.id.rc_factor_list)
        // The row's holder exists only after the list has loaded and laid it out.
        waitFor("the invoice row") { list.findViewHolderForAdapterPosition(0) != null }
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val info = page<FactorInfoFragment>()
        waitFor("the invoice's lines") { info.v<RecyclerView>(R.id.rc_factor_info_list).adapter?.itemCount == 1 }
        // The serial shown on the invoice page is the server invoice's id after its label.
        assertEquals("سریال: " + invoice.get("id").asString, info.v<TextView>(R.id.tv_factor_serial_number).text.toString())
    }

    @Test
    fun aCourseCartInvoicesOnlyItsCourseAfterAnAccessCartOpenedOverItIsClosed() {
        // One tile adds two carts: a course tile "c1" and an access group "g1", each of which
        // opens a cart page.
        start(screenTile(906, "Buy", "AddToShopping", "[{\"ShoppingTitle\":\"Course\",\"ShoppingType\":\"Tile\",\"ShoppingId\":\"c1\"},{\"ShoppingTitle\":\"Members\",\"ShoppingType\":\"AccessGroup\",\"ShoppingId\":\"g1\"}]"))
        tap("Buy")
        // Both cart pages are in the fragment manager, and the access cart's page is on top.
        waitFor("the two carts") { (current() as? ShoppingCartFragment)?.view != null && main.supportFragmentManager.fragments.count { it is ShoppingCartFragment } == 2 }
        // The first cart page added is the course's.
        val course = main.supportFragmentManager.fragments.first { it is ShoppingCartFragment } as ShoppingCartFragment
        // Back closes the access cart and leaves the course cart as the current page.
        main.onBackPressed().also { HomeTestKit.settle(800) }
        // Identity, not type, is checked, so the page shown is the same course cart with its one
        // line.
        waitFor("the course's cart") { current() === course && course.mBinding.rvShoppingList.adapter?.itemCount == 1 }
        click(course.mBinding.btnShopGoProfile)
        page<ReceiptCartFragment>()
        // The invoice lists only "c1", with nothing left over from the closed access cart.
        assertEquals(listOf("c1"), invoices().single().getAsJsonArray("items").map { it.asJsonObject.get("title").asString })
    }
}
