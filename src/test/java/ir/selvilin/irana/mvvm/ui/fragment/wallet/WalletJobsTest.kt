package ir.selvilin.irana.mvvm.ui.fragment.wallet

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import standin.StandInBackend
import java.text.DecimalFormat

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WalletJobsTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    @Test
    fun walletShowsTheServersHistoryAndBalanceAndTopsUpAtTheGateway() {
        val (b, main) = CommerceTestKit.start(CommerceTestKit.screenTile(903, "My wallet", "Wallet")).also { backend = it.first }
        CommerceTestKit.commerce(b).wallet[ShellTestKit.MOBILE] = listOf(
            "{\"id\":1,\"title\":\"Gift\",\"amount\":\"80000\",\"state\":1}", "{\"id\":2,\"title\":\"Course\",\"amount\":\"20000\",\"state\":0}"
        ).map { JsonParser.parseString(it).asJsonObject }.toMutableList()
        HomeTestKit.tap(main, "My wallet")
        HomeTestKit.waitFor("the wallet") { CommerceTestKit.current(main) is WalletFragment }
        val view = CommerceTestKit.current(main)!!.requireView()
        val balance = view.findViewById<TextView>(R.id.tv_wallet_balance)
        HomeTestKit.waitFor("the balance") { balance.text.toString() == "موجودی: ${DecimalFormat("#,###").format(6000)} تومان" }
        assertEquals(2, view.findViewById<RecyclerView>(R.id.rv_wallet_history).adapter!!.itemCount)

        click(view.findViewById(R.id.btn_wallet_charge))
        assertEquals("مبلغ را وارد کنید", ShadowToast.getTextOfLatestToast())
        view.findViewById<EditText>(R.id.et_wallet_amount).setText("5,000")
        click(view.findViewById(R.id.btn_wallet_charge))
        val url = CommerceTestKit.awaitUrl(main)
        val invoice = CommerceTestKit.commerce(b).invoices.values.single().single()
        assertTrue(url, url.endsWith("atu=" + invoice.get("code").asString))
        assertEquals("typed in toman, invoiced in rial", 50000L, invoice.get("cost").asLong)
        assertEquals("0", invoice.getAsJsonArray("items")[0].asJsonObject.get("type").asString)
    }
}
