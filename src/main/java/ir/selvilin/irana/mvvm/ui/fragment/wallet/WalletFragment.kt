/*
 * Builds the wallet screen on a WalletViewModel made by BaseViewModelFactory over a Room-backed
 * WalletRepository. Observers push the stored history into WalletHistoryAdapter, the balance into
 * the label, a server color onto the charge button, and invoice results either into the gateway
 * redirect or into a toast. The charge button turns a typed amount into an invoice request. The
 * history reply comes back as an EventBus event, received only while the fragment is started, and
 * is handed to the ViewModel. The Room-backed observers then redraw.
 */
package ir.selvilin.irana.mvvm.ui.fragment.wallet

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.Resource
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The wallet screen, opened by the "Wallet" tile: the balance and history the server reports over
 * SignalR (kept in Room), and a top-up that creates an invoice and opens the bank gateway. The
 * balance changes only when the server sends a new history.
 */
class WalletFragment : BaseFragment() {

    private lateinit var walletViewModel: WalletViewModel
    private lateinit var historyAdapter: WalletHistoryAdapter
    /**
     * Groups digits by thousands with the default locale's separator. For example, a balance of
     * 125000 rial is divided by 10 to give 12500 toman and is shown as "12,500".
     */
    private val formatter = DecimalFormat("#,###,###,###")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = BaseViewModelFactory(
            MApp.applicationContext(),
            WalletRepository(MApp.database!!)
        )
        // The ViewModel is scoped to this fragment, so it survives a configuration change and the
        // new view observes the same LiveData again.
        walletViewModel = ViewModelProvider(this, factory)[WalletViewModel::class.java]

        val tvBalance = view.findViewById<TextView>(R.id.tv_wallet_balance)
        val etAmount = view.findViewById<EditText>(R.id.et_wallet_amount)
        val btnCharge = view.findViewById<Button>(R.id.btn_wallet_charge)
        val pbWallet = view.findViewById<ProgressBar>(R.id.pb_wallet)

        historyAdapter = WalletHistoryAdapter()
        view.findViewById<RecyclerView>(R.id.rv_wallet_history).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = historyAdapter
        }

        // Every observer uses viewLifecycleOwner, so it is dropped with the view and is not
        // registered twice when the view is recreated.
        walletViewModel.getAllWalletTransaction().observe(viewLifecycleOwner) { list ->
            historyAdapter.differ.submitList(list)
        }
        // Balances are kept in rial and shown in toman.
        walletViewModel.currentFee.observe(viewLifecycleOwner) { fee ->
            tvBalance.text = "موجودی: ${formatter.format((fee ?: 0L) / 10)} تومان"
        }
        // Color.parseColor throws on strings it cannot read. The color is therefore applied only
        // when it is non-blank and colorValidation accepts it; otherwise the layout's color stays.
        walletViewModel.barColor.observe(viewLifecycleOwner) { color ->
            if (!color.isNullOrBlank() && walletViewModel.colorValidation(color)) {
                btnCharge.setBackgroundColor(Color.parseColor(color))
            }
        }

        // While an invoice is loading, the progress bar shows and the button is disabled, so a
        // second tap cannot request another invoice. Any other state hides the bar and enables the
        // button again.
        walletViewModel.invoiceDetailResponse.observe(viewLifecycleOwner) { resource ->
            pbWallet.visibility = if (resource is Resource.Loading) View.VISIBLE else View.GONE
            btnCharge.isEnabled = resource !is Resource.Loading
            when (resource) {
                is Resource.Success -> {
                    // A missing invoice detail, a missing code and a blank code are all treated
                    // the same way.
                    val authenticateCode = resource.data?.invoiceResDetails?.authenticateCode
                    // The top-up is paid at the gateway; without a code there is nothing to pay.
                    if (authenticateCode.isNullOrBlank()) {
                        Toast.makeText(requireContext(), getString(R.string.send_error), Toast.LENGTH_SHORT).show()
                    } else {
                        walletViewModel.paymentPageRedirect(authenticateCode)
                    }
                }
                is Resource.Error -> Toast.makeText(
                    requireContext(),
                    resource.message?.takeIf { it.isNotBlank() } ?: getString(R.string.send_error),
                    Toast.LENGTH_SHORT
                ).show()
                else -> {}
            }
        }

        btnCharge.setOnClickListener {
            // The amount is typed in toman and invoiced in rial.
            val toman = etAmount.text?.toString()?.replace(",", "")?.trim()?.toLongOrNull() ?: 0L
            // Commas are stripped first, so "12,500" gives 12500 toman and an invoice of 125000
            // rial. Empty text, a decimal such as "12.5", a value too large for a Long and zero or
            // negative amounts all end up here, and no request is sent.
            if (toman <= 0L) {
                Toast.makeText(requireContext(), "مبلغ را وارد کنید", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            walletViewModel.getInvoiceDetails(toman * 10)
        }

        // These loads start only after every observer above is registered.
        walletViewModel.getBarColor()
        walletViewModel.loadCurrentFee()
        walletViewModel.invokeWalletHistory()
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, hence the check. Registering in
        // onStart and unregistering in onStop limits history handling to the time the fragment is
        // started.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * The server's wallet history (the reply to GetWalletHistory) is stored, then the balance is
     * read back from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletHistory(event: GenericEvent) {
        // GenericEvent carries other SignalR replies too; only the wallet history message is
        // handled.
        if (event.message != SignalMethods.GET_WALLET_HISTORY.value) return
        @Suppress("UNCHECKED_CAST")
        val history = event.dataModel as? List<WalletHistory> ?: return
        walletViewModel.handleWalletHistoryResponse(history)
    }
}
