/*
 * Drives the app's paid flows under Robolectric against the backend held by CommerceTestKit: a
 * priced tile bought at the bank gateway or from the wallet, a custom amount, a subscription plan
 * and a coin purchase. Most tests tap a home tile to open a sheet, act on its binding, then poll
 * with waitFor because server answers arrive later. Results are checked through the invoices the
 * backend records, the gateway URL and the local purchase and key-value rows. Three tests rebuild
 * a dialog with afterProcessDeath to prove it restores its state from its arguments.
 * BuyTileViewModel.pendingPurchase is static state shared by every test, so it is reset after each
 * one.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import ir.selvilin.irana.R
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.other.enums.BuyTileStatus
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreDialogFragment
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.text.DecimalFormat

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PaymentJobsTest : CommerceTestKit() {
    @After
    fun forget() {
        // pendingPurchase lives in a companion and outlives the test instance. Without this reset,
        // a deferred purchase left by one test (for example one that fails midway) would still be
        // there in the next test in the same process.
        BuyTileViewModel.pendingPurchase = null
    }

    /** The sample app's priced tile (50,000 rial), which the stand-in reports as not bought, with a refused code tried and then a 10% code applied. */
    private fun openPaidTile(): BuyTileBottomFragment {
        // Reaches the course through the home screen; tapping the tile shows the buy sheet that
        // sheet<BuyTileBottomFragment>() then returns.
        start()
        HomeTestKit.open(main, "Courses", "Advanced Android")
        tap("Advanced Android")
        val buy = sheet<BuyTileBottomFragment>()
        buy.mBinding.eTvDiscountCode.setText("Winter99")
        click(buy.mBinding.btnCheckDiscount)
        // The refusal is detected by two signals together: the CheckDiscountCode request in the
        // log and the checking flag back at false. The flag alone could read false before the
        // request is even sent.
        waitFor("the refusal") { b.log.contains("POST api/CheckDiscountCode") && buy.mBinding.checkingDiscountCode == false }
        // A refused code leaves the price whole: 50,000 rial is shown as 5000 toman, one tenth of
        // the rial amount.
        assertEquals("the price in toman", "5000", buy.mBinding.tvFinalPrice.text.toString())
        buy.mBinding.eTvDiscountCode.setText("Spring10")
        click(buy.mBinding.btnCheckDiscount)
        // Once the code is accepted its rate shows as 10%, so later invoices expect 50,000 less
        // 5,000, which is 45,000 rial.
        waitFor("the discount") { buy.mBinding.tvDiscount.text.toString() == "10%" }
        return buy
    }

    @Test
    fun paidTileIsInvoicedWithItsDiscountAndOpensOnlyOnceTheTestSettlesThePayment() {
        // The bank option yields exactly one invoice, and the code of that invoice is the atu
        // parameter of the gateway URL.
        click(openPaidTile().mBinding.cvBankPaymentCnt)
        val url = gatewayUrl()
        val invoice = invoices().single()
        assertEquals("50000 less 10%", 45000L, invoice.get("cost").asLong)
        val code = invoice.get("code").asString
        assertEquals(b.baseUrl() + "api/payment/request?atu=$code", url)
        // The purchase is also stored locally under the invoice code as PENDING, with the tile's
        // value "12". The later verification acts on this row.
        val row = db { it.getBuyTileDao().getBuyTile(code) }!!
        assertEquals(BuyTileStatus.PENDING.value, row.status)
        assertEquals("12", row.valueData)

        // back in the app the gateway code is verified, and the stand-in says unpaid
        main.mainViewModel.finalizePendingPurchase()
        // Seeing VerifyPaymentStatus in the log proves the gateway code was sent for checking on
        // return.
        waitFor("the verification") { b.log.any { it.contains("VerifyPaymentStatus") } }
        // The extra settle gives the unpaid answer time to be handled. Otherwise the null check
        // below could pass only because nothing has run yet.
        HomeTestKit.settle(500)
        assertNull(db { it.keyValueDataDao.getKeyValueData("buyTile", "12") })

        // markPaid settles the payment in the backend. Only after that may the receipt row keyed
        // buyTile/12 appear.
        markPaid(code, 12)
        waitFor("the receipt") { db { it.keyValueDataDao.getKeyValueData("buyTile", "12") } != null }
        // The tile counts as opened once the log holds a second CheckPurchaseStatus request.
        waitFor("the tile to open") { b.log.count { it.contains("CheckPurchaseStatus") } == 2 }
    }

    @Test
    fun walletShowsDiscountAndScoreOnceEachAndWhenShortTopsUpAtTheGatewayButTheDeferredPurchaseIsRefused() {
        val buy = openPaidTile()
        // The points card is shown only after the user's score has loaded, so the switch is not
        // touched before then.
        waitFor("the user's 10 points") { buy.mBinding.cvUseScore!!.visibility == View.VISIBLE }
        buy.mBinding.swUseScore!!.isChecked = true
        click(buy.mBinding.cvWalletPaymentCnt)
        val wallet = sheet<WalletPaymentFragment>()
        // toman(rial) divides by ten and groups thousands. For example, toman(5000) gives 500 and
        // toman(10) gives 1, each followed by the currency word.
        fun toman(rial: Int) = DecimalFormat("#,###").format(rial / 10) + " تومان"
        // The wallet sheet shows the discount and the score as separate lines: 10% of 50,000 is
        // 5,000 rial, and 10 points count as 10 rial.
        assertEquals("- " + toman(5000), wallet.v<TextView>(R.id.tvDiscountAmount).text.toString())
        assertEquals("- " + toman(10), wallet.v<TextView>(R.id.tvScoreAmount).text.toString())
        val balance = wallet.v<TextView>(R.id.tvWalletBalance)
        waitFor("the balance") { balance.text.toString() == toman(0) }
        // A zero balance is below the 44,990 rial to pay, so the shortage notice is visible.
        assertEquals(View.VISIBLE, wallet.v<View>(R.id.tvShortageInfo).visibility)

        // Confirming while short sends the user to top up at the gateway, and the tile purchase is
        // held back in pendingPurchase.
        click(wallet.v(R.id.btnConfirmPayment))
        val url = gatewayUrl()
        val topUp = invoices().single()
        assertTrue(url, url.endsWith("atu=" + topUp.get("code").asString))
        // The top-up covers just the shortfall: 50,000 − 5,000 discount − 10 points − 0 balance =
        // 44,990 rial.
        assertEquals("what the wallet lacks", 44990L, topUp.get("cost").asLong)
        assertEquals("0", topUp.getAsJsonArray("items")[0].asJsonObject.get("type").asString)
        assertNotNull(BuyTileViewModel.pendingPurchase)
        // Only the top-up is invoiced at this stage, so no PENDING tile row may exist yet.
        assertNull("a top-up stores no tile purchase", db { it.getBuyTileDao().getPendingPurchase(BuyTileStatus.PENDING.value) })

        // the test credits the wallet and settles the top-up: the deferred purchase goes to the server, which refuses it
        commerce.wallet[ShellTestKit.MOBILE] = mutableListOf(JsonParser.parseString("{\"id\":1,\"title\":\"top-up\",\"amount\":\"60000\",\"state\":1}").asJsonObject)
        // Settling the top-up makes the app send the deferred purchase. It shows up as a second
        // CreateInvoice request, and the server refuses it with the toast below.
        markPaid(topUp.get("code").asString)
        waitFor("the wallet purchase") { b.log.count { it == "POST api/CreateInvoice" } == 2 }
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Not enough credit in the wallet" }
        // Even a refused deferred purchase must leave pendingPurchase empty and store no receipt
        // for tile 12.
        assertNull(BuyTileViewModel.pendingPurchase)
        assertNull(db { it.keyValueDataDao.getKeyValueData("buyTile", "12") })
    }

    @Test
    fun customPaymentInvoicesTheChosenAmountAndGoesToTheGateway() {
        // This CustomPayment tile offers one suggested price of 20,000 and allows discount codes
        // in its event data.
        start(tile(902, "Donate", "CustomPayment", "{\"suggestedPrice1\":20000,\"allowUseDiscountCode\":true}"))
        tap("Donate")
        val pay = sheet<CustomPaymentBottomFragment>()
        click(pay.binding.mcvPrice1)
        // With an amount chosen, the first confirm only reveals the payment methods. A later
        // confirm pays with the chosen method.
        click(pay.binding.btnConfirmPayment)
        assertEquals(View.VISIBLE, pay.binding.llPayMethods.visibility)
        click(pay.binding.cvWalletPayMethod)
        click(pay.binding.btnConfirmPayment)
        // An empty wallet stops the payment before CreateInvoice, so the backend holds no invoice
        // yet.
        assertEquals("the empty wallet refuses before any invoice", 0, invoices().size)
        click(pay.binding.cvBankPayMethod)
        click(pay.binding.btnConfirmPayment)
        val url = gatewayUrl()
        val invoice = invoices().single()
        assertTrue(url, url.endsWith("atu=" + invoice.get("code").asString))
        // The bank payment is invoiced with item type "14" and the suggested 20,000 exactly as
        // chosen.
        assertEquals("14", invoice.getAsJsonArray("items")[0].asJsonObject.get("type").asString)
        assertEquals(20000L, invoice.get("cost").asLong)
    }

    @Test
    fun plansAreListedWithNoneOwnedAndBuyingOneInvoicesItsOfferAtTheGateway() {
        start(tile(906, "Plans", "Subscription", "{}"))
        tap("Plans")
        val plans = page<SubscriptionFragment>()
        val list = plans.v<RecyclerView>(R.id.rvPlans)
        // The test waits for both conditions: two plans listed, and the request for the user's own
        // plans made. This way the GONE check below follows the owned-plan answer.
        waitFor("the plans") { list.adapter?.itemCount == 2 && b.log.contains("GET api/CommercePlan/Mine") }
        assertEquals("no plan is owned", View.GONE, plans.v<View>(R.id.cardCurrent).visibility)
        // Gives the list time to lay out, because findViewHolderForAdapterPosition returns null
        // for a row that is not laid out yet.
        HomeTestKit.settle(300)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.btnBuy))

        val buy = sheet<BuyTileBottomFragment>()
        // Buying a plan hands the buy sheet a companion tile tagged with the plan's id.
        assertEquals("COMMERCE_PLAN_501", BuyTileBottomFragment.tile.tags)
        assertEquals("a plan offers no plan", View.GONE, buy.mBinding.cvPlanPaymentCnt.visibility)
        click(buy.mBinding.cvBankPaymentCnt)
        assertTrue(gatewayUrl().endsWith("atu=" + invoices().single().get("code").asString))
        assertEquals("the plan's default offer", 900000L, invoices().single().get("cost").asLong)

        // the bank settles it with no word to the app: back from its page, the main screen asks the server about the pending row
        val code = invoices().single().get("code").asString
        // The invoice is marked settled only in the backend, with no message to the app. The app
        // can learn of it only by asking when it returns from the gateway.
        commerce.settled.add(code)
        backFromGateway()
        waitFor("the plan's purchase marked paid") { db { it.getBuyTileDao().getBuyTile(code) }?.status == BuyTileStatus.SUCCESS.value }
    }

    /**
     * What the system does for a dialog shown when the process was killed: the companion's object
     * is gone, and a new instance from the no-argument constructor gets the old one's arguments
     * back through a Parcel.
     */
    private inline fun <reified T : DialogFragment> afterProcessDeath(shown: T, companionField: String): T {
        // The arguments go through a Parcel and are read back with the fragment's class loader, as
        // a system restore does. The new instance therefore gets a rebuilt Bundle, not the same
        // object.
        val parcel = Parcel.obtain()
        parcel.writeBundle(shown.arguments)
        parcel.setDataPosition(0)
        val arguments = parcel.readBundle(T::class.java.classLoader)
        parcel.recycle()
        // A companion property is backed by a static field on the outer class. Setting it with a
        // null receiver empties it, just as a fresh process would find it.
        T::class.java.getDeclaredField(companionField).apply { isAccessible = true }.set(null, null)
        val fm = shown.parentFragmentManager
        // The old dialog is removed first, so only the restored instance stays attached to the
        // same FragmentManager.
        shown.dismissNow()
        // instantiate goes through the no-argument constructor, which is all the system has after
        // process death.
        val restored = fm.fragmentFactory.instantiate(T::class.java.classLoader!!, T::class.java.name) as T
        restored.arguments = arguments
        restored.showNow(fm, "restored")
        // Lets the restored dialog finish its start-up work before the caller inspects it.
        HomeTestKit.settle(300)
        return restored
    }

    @Test
    fun aCoinCountTooLongForAnIntCountsAsOneAndTheCoinDialogComesBackAfterTheProcessIsKilled() {
        start(screenTile(904, "Buy coins", "AddToShopping", "[{\"ShoppingTitle\":\"Coins\",\"ShoppingType\":\"Score\",\"ShoppingId\":\"coins\"}]"))
        tap("Buy coins")
        val coins = sheet<BuyScoreDialogFragment>()
        waitFor("the coin count") { coins.mBinding.coinCount > 0 }
        // 12345678901 is above Int's maximum of 2,147,483,647, so the count falls back to 1
        // instead of failing or wrapping.
        coins.mBinding.tvScoreCount.setText("12345678901")
        assertEquals(1, coins.mBinding.coinCount)
        click(coins.mBinding.btnIncreaseScore)
        // Keeps the increased count, to check that the restored dialog brings back this value
        // rather than its default.
        val count = coins.mBinding.coinCount
        assertTrue(count > 1)
        // product is the companion field cleared here, so the count can only come back through the
        // arguments.
        val restored = afterProcessDeath(coins, "product")
        waitFor("the count chosen before") { restored.mBinding.coinCount == count }
    }

    @Test
    fun customPaymentDropsADiscountCheckedForAnotherAmountSoItShowsAndInvoicesTheAmountTyped() {
        start(tile(902, "Donate", "CustomPayment", "{\"suggestedPrice1\":20000,\"allowUseDiscountCode\":true}"))
        tap("Donate")
        val pay = sheet<CustomPaymentBottomFragment>()
        fun toman(rial: Long) = DecimalFormat("#,###").format(rial / 10) + " تومان"
        // Twenty digits exceed Long's maximum of 9,223,372,036,854,775,807, so the amount is read
        // as none and shown as zero toman in Persian digits.
        pay.binding.etCustomAmount.setText("12345678901234567890")
        assertEquals("too long an amount counts as none", "۰ تومان", pay.binding.tvFinalPrice.text.toString())
        // The amount is typed in toman: 5000 means 50,000 rial, and the 10% code brings the shown
        // price to 45,000 rial.
        pay.binding.etCustomAmount.setText("5000")
        pay.binding.eTvDiscountCode.setText("Spring10")
        click(pay.binding.btnCheckDiscount)
        waitFor("the discount") { pay.binding.tvFinalPrice.text.toString() == toman(45000) }
        // Changing the amount after the check drops the discount, so 8000 typed shows the full
        // 80,000 rial.
        pay.binding.etCustomAmount.setText("8000")
        assertEquals(toman(80000), pay.binding.tvFinalPrice.text.toString())
        // The first confirm reveals the payment methods and the second goes on to the gateway.
        click(pay.binding.btnConfirmPayment)
        click(pay.binding.btnConfirmPayment)
        gatewayUrl()
        // The invoice must carry the amount now shown, not the amount the discount was checked
        // against.
        assertEquals("the amount shown", 80000L, invoices().single().get("cost").asLong)
    }

    @Test
    fun thePaidTileSheetComesBackAfterTheProcessIsKilledAndInvoicesItsTile() {
        start()
        HomeTestKit.open(main, "Courses", "Advanced Android")
        tap("Advanced Android")
        val buy = sheet<BuyTileBottomFragment>()
        // The companion tile is replaced with an empty model before mainViewModel is cleared. The
        // restored sheet can then show the 5000 toman price only by reading its own arguments.
        BuyTileBottomFragment.tile = TileAdapterModel()
        val restored = afterProcessDeath(buy, "mainViewModel")
        waitFor("the tile's price in toman") { restored.mBinding.tvFinalPrice.text.toString() == "5000" }
        click(restored.mBinding.cvBankPaymentCnt)
        gatewayUrl()
        // No discount is applied in this run, so the invoice is for the tile's full 50,000 rial.
        assertEquals(50000L, invoices().single().get("cost").asLong)
    }

    @Test
    fun customPaymentComesBackAfterTheProcessIsKilled() {
        start(tile(902, "Donate", "CustomPayment", "{\"suggestedPrice1\":20000}"))
        tap("Donate")
        // tile is the companion field cleared here, so the title and the first suggested price
        // must come back from the arguments.
        val restored = afterProcessDeath(sheet<CustomPaymentBottomFragment>(), "tile")
        assertEquals("Donate", restored.binding.tvDialogTitle.text.toString())
        assertEquals(View.VISIBLE, restored.binding.mcvPrice1.visibility)
    }
}
