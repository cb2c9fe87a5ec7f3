/*
 * Shows the receipt for one product type. The invoice arrives as JSON in the arguments, the
 * product list comes from the view model, and an observer recomputes all three sums each time the
 * list changes. The pay button passes the invoice's authenticate code to the view model's
 * redirect.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FragmentReceiptCartBinding
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetails
import ir.selvilin.irana.mvvm.data.repository.shop.ReceiptCartRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import java.text.DecimalFormat
import javax.inject.Inject

/**
 * The receipt of the legacy cart: the invoiced products, their total, the part paid with points
 * and the payable amount the server put on the invoice. Paying opens the bank gateway with the
 * invoice's authenticate code; nothing is marked paid here.
 */
@AndroidEntryPoint(BaseFragment::class)
class ReceiptCartFragment @Inject constructor() : Hilt_ReceiptCartFragment() {

    lateinit var mBinding: FragmentReceiptCartBinding

    @Inject
    lateinit var shopDb: ShopDatabase
    lateinit var receiptCartViewModel: ReceiptCartViewModel
    lateinit var receiptCartAdapter: ReceiptCartAdapter

    /**
     * Both are read from the arguments in onCreate; each stays null when its argument is absent.
     */
    private var productType: String? = null
    private var invoiceResDetails: InvoiceResDetails? = null
    private val formatter = DecimalFormat("#,###,###,###")

    companion object {
        private const val ARG_PRODUCT_TYPE = "arg_product_type"
        private const val ARG_INVOICE = "arg_invoice"

        /** Whether the last invoice sent to the receipt asked to pay part of it with points. */
        var useScore: Boolean = false

        // useScore is stored on the companion rather than in the arguments, so every instance
        // reads the value from the latest newInstance call. The invoice is serialized with Gson so
        // it can travel as a String argument.
        fun newInstance(type: String, invoiceResDetails: InvoiceResDetails, useScore: Boolean): ReceiptCartFragment {
            this.useScore = useScore
            return ReceiptCartFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PRODUCT_TYPE, type)
                    putString(ARG_INVOICE, Gson().toJson(invoiceResDetails))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productType = arguments?.getString(ARG_PRODUCT_TYPE)
        invoiceResDetails = arguments?.getString(ARG_INVOICE)?.let {
            Gson().fromJson(it, InvoiceResDetails::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentReceiptCartBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is built with a repository over the injected shop database, so shopDb
        // must already be injected at this point.
        receiptCartViewModel = BaseViewModelFactory(
            MApp.applicationContext(),
            ReceiptCartRepository(shopDb)
        ).create(ReceiptCartViewModel::class.java)

        receiptCartAdapter = ReceiptCartAdapter()
        mBinding.receiptCartAdapter = receiptCartAdapter
        mBinding.loading = false

        // This observer is registered before the load starts, so the list that getShoppingList
        // posts reaches it.
        receiptCartViewModel.shoppingList.observe(viewLifecycleOwner) { products ->
            receiptCartAdapter.differ.submitList(products)
            // Totals are in rial and shown in toman.
            val total = products.sumOf { (it.productPrice.toLongOrNull() ?: 0L) * it.productCount }
            // If invoiceCost is missing or is not a number, the payable amount falls back to the
            // computed total, which makes the part paid with points zero.
            val payable = invoiceResDetails?.invoiceCost?.toLongOrNull() ?: total
            // Worked example: two items at 50000 and one at 30000 rial make a total of 130000.
            // With invoiceCost 100000 and useScore set, fromScore is 30000, shown as 3,000 toman,
            // with payable shown as 10,000 and total as 13,000. A payable above the total clamps
            // fromScore to zero.
            val fromScore = if (useScore) (total - payable).coerceAtLeast(0L) else 0L
            mBinding.tvReceiptTotalPrice.text = "جمع کل: ${formatter.format(total / 10)} تومان"
            mBinding.tvReceiptPriceFromScore.text = "پرداخت با امتیاز: ${formatter.format(fromScore / 10)} تومان"
            mBinding.tvReceiptPayablePrice.text = "مبلغ قابل پرداخت: ${formatter.format(payable / 10)} تومان"
            // Forces the binding to apply at once, so the adapter and loading values take effect
            // along with the texts.
            mBinding.executePendingBindings()
        }
        receiptCartViewModel.getShoppingList(productType)

        mBinding.btnShopGoPay.setOnClickListener {
            val authenticateCode = invoiceResDetails?.authenticateCode
            // Without a code there is no gateway to open, so a toast is shown and loading stays
            // off.
            if (authenticateCode.isNullOrBlank()) {
                Toast.makeText(requireContext(), getString(R.string.send_error), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mBinding.loading = true
            receiptCartViewModel.paymentPageRedirect(authenticateCode)
        }
    }
}
