package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import android.view.View
import android.widget.TextView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.other.enums.BuyTileStatus
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.await
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.click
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
import standin.StandInBackend

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PaymentJobsTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        BuyTileViewModel.pendingPurchase = null
        backend?.shutdown()
    }

    private fun openPaidTile(): Pair<StandInBackend, BuyTileBottomFragment> {
        val (b, main) = CommerceTestKit.start().also { backend = it.first }
        HomeTestKit.open(main, "Courses", "Advanced Android")
        HomeTestKit.tap(main, "Advanced Android")
        return b to await<BuyTileBottomFragment>(main)
    }

    @Test
    fun paidTileIsInvoicedWithItsDiscountAndOpensOnlyOnceTheTestSettlesThePayment() {
        val (b, sheet) = openPaidTile()
        val main = sheet.requireActivity() as ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
        sheet.mBinding.eTvDiscountCode.setText("WRONG")
        click(sheet.mBinding.btnCheckDiscount)
        HomeTestKit.waitFor("the refusal") { b.log.count { it.endsWith("api/CheckDiscountCode") } == 1 }
        HomeTestKit.settle(500)
        sheet.mBinding.eTvDiscountCode.setText("Spring10")
        click(sheet.mBinding.btnCheckDiscount)
        HomeTestKit.waitFor("the discount") { sheet.mBinding.tvDiscount.text.toString() == "10%" }

        click(sheet.mBinding.cvBankPaymentCnt)
        val url = CommerceTestKit.awaitUrl(main)
        val invoice = CommerceTestKit.commerce(b).invoices.values.single().single()
        assertEquals("50000 less 10%", 45000L, invoice.get("cost").asLong)
        val code = invoice.get("code").asString
        assertTrue(url, url.startsWith(b.baseUrl() + "api/payment/request?atu=$code"))
        val row = CommerceTestKit.db { CommerceTestKit.dao().getBuyTileDao().getBuyTile(code) }!!
        assertEquals(BuyTileStatus.PENDING.value, row.status)
        assertEquals("12", row.valueData)

        // unpaid: coming back to the app verifies the gateway code, which the stand-in refuses
        main.mainViewModel.finalizePendingPurchase()
        HomeTestKit.waitFor("the verification") { b.log.any { it.contains("VerifyPaymentStatus") } }
        HomeTestKit.settle(500)
        assertEquals(BuyTileStatus.PENDING.value, CommerceTestKit.db { CommerceTestKit.dao().getBuyTileDao().getBuyTile(code) }!!.status)

        CommerceTestKit.markPaid(b, code, 12)
        HomeTestKit.waitFor("the receipt") { CommerceTestKit.db { CommerceTestKit.dao().keyValueDataDao.getKeyValueData("buyTile", "12") } != null }
        HomeTestKit.waitFor("the tile to open") { b.log.count { it.contains("CheckPurchaseStatus") } == 2 }
    }

    @Test
    fun walletShortOfMoneyTopsUpAtTheGatewayAndTheDeferredPurchaseIsRefused() {
        val (b, sheet) = openPaidTile()
        val main = sheet.requireActivity() as ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
        click(sheet.mBinding.cvWalletPaymentCnt)
        val wallet = await<WalletPaymentFragment>(main)
        val balance = wallet.requireView().findViewById<TextView>(R.id.tvWalletBalance)
        HomeTestKit.waitFor("the balance") { balance.text.toString() == java.text.DecimalFormat("#").format(0) + " تومان" }
        assertEquals(View.VISIBLE, wallet.requireView().findViewById<View>(R.id.tvShortageInfo).visibility)

        click(wallet.requireView().findViewById(R.id.btnConfirmPayment))
        val url = CommerceTestKit.awaitUrl(main)
        val topUp = CommerceTestKit.commerce(b).invoices.values.single().single()
        assertTrue(url, url.endsWith("atu=" + topUp.get("code").asString))
        assertNotNull(BuyTileViewModel.pendingPurchase)
        assertNull("a top-up stores no tile purchase", CommerceTestKit.db { CommerceTestKit.dao().getBuyTileDao().getPendingPurchase(0) })

        // the test credits the wallet and settles the top-up: the deferred purchase goes to the server, which refuses it
        CommerceTestKit.commerce(b).wallet[ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.MOBILE] =
            mutableListOf(com.google.gson.JsonParser.parseString("{\"id\":1,\"title\":\"top-up\",\"amount\":\"60000\",\"state\":1}").asJsonObject)
        CommerceTestKit.markPaid(b, topUp.get("code").asString)
        HomeTestKit.waitFor("the wallet purchase") { b.log.count { it.endsWith("api/CreateInvoice") } == 2 }
        HomeTestKit.waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.contains("Not enough credit") == true }
        assertNull(BuyTileViewModel.pendingPurchase)
        assertNull(CommerceTestKit.db { CommerceTestKit.dao().keyValueDataDao.getKeyValueData("buyTile", "12") })
    }

    @Test
    fun customPaymentInvoicesTheChosenAmountAndGoesToTheGateway() {
        val (b, main) = CommerceTestKit.start(
            CommerceTestKit.tile(902, "Donate", "CustomPayment", "{\"suggestedPrice1\":20000,\"allowUseDiscountCode\":true}")
        ).also { backend = it.first }
        HomeTestKit.tap(main, "Donate")
        val sheet = await<CustomPaymentBottomFragment>(main)
        click(sheet.binding.mcvPrice1)
        click(sheet.binding.btnConfirmPayment)
        assertEquals(View.VISIBLE, sheet.binding.llPayMethods.visibility)
        click(sheet.binding.cvWalletPayMethod)
        click(sheet.binding.btnConfirmPayment)
        assertEquals("the empty wallet refuses before any invoice", 0, b.log.count { it.endsWith("api/CreateInvoice") })
        click(sheet.binding.cvBankPayMethod)
        click(sheet.binding.btnConfirmPayment)
        val url = CommerceTestKit.awaitUrl(main)
        val invoice = CommerceTestKit.commerce(b).invoices.values.single().single()
        assertTrue(url, url.endsWith("atu=" + invoice.get("code").asString))
        assertEquals("14", invoice.getAsJsonArray("items")[0].asJsonObject.get("type").asString)
        assertEquals(20000L, invoice.get("cost").asLong)
    }
}
