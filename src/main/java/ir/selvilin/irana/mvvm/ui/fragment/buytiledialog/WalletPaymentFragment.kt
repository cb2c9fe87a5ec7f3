/*
 * Shows a tile's price breakdown in a bottom sheet and pays it from the wallet, or tops the wallet
 * up first when the balance is short. newInstance packs the purchase values into arguments,
 * onCreate copies them into fields, and onViewCreated fills the price rows, attaches observers and
 * asks for a fresh wallet balance. The balance observer enables the confirm button and picks
 * between paying and topping up. The click handler then either buys through the view model, hands
 * a store checkout to the parent sheet, or records a pending purchase and requests a top-up
 * invoice. Invoice, store checkout and gateway result events close the sheets or trigger another
 * balance sync.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FragmentWalletPaymentBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import java.text.DecimalFormat

/**
 * Hilt generates Hilt_WalletPaymentFragment as a subclass of BottomSheetDialogFragment, so this
 * class gets injection and bottom sheet behaviour through that generated base.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class WalletPaymentFragment : Hilt_WalletPaymentFragment() {

    companion object {
        private const val ARG_TILE_ID = "arg_tile_id"
        private const val ARG_TILE_PRICE = "arg_tile_price"
        private const val ARG_TILE_TITLE = "arg_tile_title"
        private const val ARG_FINAL_PRICE = "arg_final_price"
        private const val ARG_DISCOUNT_ID = "arg_discount_id"
        private const val ARG_SCORE_DEDUCTION = "arg_score_deduction"
        private const val ARG_USE_SCORE = "arg_use_score"

        /**
         * Values travel in the arguments bundle so they survive fragment recreation; onCreate
         * reads them back under the same keys. Amounts are divided by 10 before display in toman,
         * so callers pass them in the smaller unit.
         */
        fun newInstance(
            serverId: Int, price: Long, title: String,
            finalPrice: Long, discountId: Int, scoreDeduction: Long, useScore: Boolean,
        ): WalletPaymentFragment {
            return WalletPaymentFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TILE_ID, serverId)
                    putLong(ARG_TILE_PRICE, price)
                    putString(ARG_TILE_TITLE, title)
                    putLong(ARG_FINAL_PRICE, finalPrice)
                    putInt(ARG_DISCOUNT_ID, discountId)
                    putLong(ARG_SCORE_DEDUCTION, scoreDeduction)
                    putBoolean(ARG_USE_SCORE, useScore)
                }
            }
        }
    }

    private lateinit var binding: FragmentWalletPaymentBinding
    /**
     * Scoped to the parent fragment, so this sheet shares balance, invoice and checkout state with
     * BuyTileBottomFragment; requireParentFragment throws if the sheet has no parent fragment.
     */
    private val viewModel: BuyTileViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Activity-scoped, so form completion, LMS enrollment and gateway result events are shared
     * with the rest of the activity.
     */
    private val mainViewModel: MainViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Filled from arguments in onCreate; these defaults remain if no arguments were set.
     */
    private var tileServerId = 0
    private var tilePrice = 0L
    private var tileTitle = ""
    private var finalPriceAfterDiscount = 0L
    private var discountId = 0
    private var scoreDeduction = 0L
    private var useScore = false

    /**
     * Written by updateUiForBalance on each non-null balance; the click handler decides from the
     * current LiveData balance instead.
     */
    private var isBalanceSufficient = false
    private var shortageAmount = 0L
    /**
     * Set when a top-up invoice is requested, so an invoice error can tell that a deferred
     * purchase must be dropped.
     */
    private var isAwaitingTopUpResponse = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.MyBottomDialogStyle)
        arguments?.let {
            tileServerId = it.getInt(ARG_TILE_ID)
            tilePrice = it.getLong(ARG_TILE_PRICE)
            // The default keeps the title non-null when the key is absent.
            tileTitle = it.getString(ARG_TILE_TITLE, "")
            finalPriceAfterDiscount = it.getLong(ARG_FINAL_PRICE)
            discountId = it.getInt(ARG_DISCOUNT_ID)
            scoreDeduction = it.getLong(ARG_SCORE_DEDUCTION)
            useScore = it.getBoolean(ARG_USE_SCORE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit and assigned only here, so any access before onCreateView throws.
        binding = FragmentWalletPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.isLoading = false
        // نمایش جزئیات قیمت
        val raw = DecimalFormat("#,###,###,###")
        // Integer division drops the last digit: a price of 500000 shows as "500,000" divided to
        // "50,000 تومان", and 12345 shows as "1,234".
        binding.tvTilePrice.text = "${raw.format(tilePrice / 10)} تومان"
        binding.tvFinalPrice.text = "${raw.format(finalPriceAfterDiscount / 10)} تومان"

        if (discountId > 0) {
            // The discount row shows the gap between list and final price less the score part,
            // which has its own row. For 500000 and 450000 with no score that is 50000, shown as
            // "- 5,000 تومان".
            val discountAmount = (tilePrice - finalPriceAfterDiscount - scoreDeduction)
            binding.rlDiscountRow.visibility = View.VISIBLE
            binding.tvDiscountAmount.text =
                "- ${raw.format(discountAmount / 10)} تومان"
        } else binding.rlDiscountRow.visibility = View.GONE

        // The score row is independent of the discount row, so either, both or neither may be
        // visible.
        if (scoreDeduction > 0) {
            binding.rlScoreRow.visibility = View.VISIBLE
            binding.tvScoreAmount.text =
                "- ${raw.format(scoreDeduction / 10)} تومان"
        } else binding.rlScoreRow.visibility = View.GONE

        // Stays disabled until the balance observer receives a non-null value, so the user cannot
        // pay against an unknown balance.
        binding.btnConfirmPayment.isEnabled = false
        observeViewModel()
        setupClickListeners()
        // دریافت موجودی به‌روز کیف پول هنگام ورود به این مرحله
        viewModel.syncWalletBalance()
        // BuyTileBottomFragment.tile is read from the companion, not the parent instance, and only
        // when the parent really is a BuyTileBottomFragment.
        val parent = parentFragment as? BuyTileBottomFragment
        val tile = if (parent != null) BuyTileBottomFragment.tile else null
        // Same store test as in the click handler: buyKind "store" or the tag "STORE_CHECKOUT".
        val isStorePayment = tile != null &&
            (tile.buyKind == "store" || tile.tags == "STORE_CHECKOUT")
        if (isStorePayment) {
            // Registered only for store payments. A paid result closes both sheets; a non-blank
            // atu, at the top level or nested in data, closes only this sheet and leaves the
            // parent open; any other success also closes both.
            viewModel.storeCheckoutResponse.observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Resource.Loading -> binding.isLoading = true
                    is Resource.Success -> {
                        binding.isLoading = false
                        val data = result.data
                        if (data?.paid == true) {
                            Toast.makeText(
                                requireContext(),
                                data.msg ?: "پرداخت موفق",
                                Toast.LENGTH_LONG,
                            ).show()
                            dismiss()
                            (parentFragment as? BuyTileBottomFragment)?.dismiss()
                        } else if (!data?.atu.isNullOrBlank() || !data?.data?.atu.isNullOrBlank()) {
                            dismiss()
                        } else {
                            dismiss()
                            (parentFragment as? BuyTileBottomFragment)?.dismiss()
                        }
                    }
                    is Resource.Error -> {
                        binding.isLoading = false
                        // Re-enabled on error so the user can retry the store checkout.
                        binding.btnConfirmPayment.isEnabled = true
                        Toast.makeText(
                            requireContext(),
                            result.message ?: "پرداخت انجام نشد",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // A null balance means the sync has not answered yet; any non-null value runs
        // updateUiForBalance, which also sets the button text and colour.
        viewModel.walletBalance.observe(viewLifecycleOwner) { balance ->
            if (balance == null) {
                // تا دریافت موجودی، دکمه پرداخت غیرفعال می‌ماند
                binding.tvWalletBalance.text = "در حال اتصال..."
                binding.btnConfirmPayment.isEnabled = false
                return@observe
            }
            updateUiForBalance(balance)
            binding.btnConfirmPayment.isEnabled = true
        }

        // Results of both wallet purchases and top-up invoices arrive here. A success without
        // WALLET_SUCCESS only clears the loading state and leaves this sheet open.
        viewModel.invoiceDetailResponse.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Resource.Loading -> {
                    binding.isLoading = true
                    binding.btnConfirmPayment.isEnabled = false
                }
                is Resource.Success -> {
                    binding.isLoading = false
                    val detail = result.data?.invoiceResDetails
                    // Only the server's wallet success counts as paid; a top-up invoice (whatever its
                    // cost) goes to the gateway through the parent sheet.
                    if (detail?.authenticateCode == "WALLET_SUCCESS") {
                        val parent = parentFragment as? BuyTileBottomFragment
                        val tile = if (parent != null) BuyTileBottomFragment.tile else null
                        if (tile != null) {
                            // A null or empty tag falls back to "buyTile", and that key is used
                            // for every check below.
                            val kd = tile.tags?.takeIf { it.isNotEmpty() } ?: "buyTile"

                            if (ProductType.isFormPendingTag(kd)) {
                                val localId = ProductType.formPendingIdFromTag(kd)
                                // The id parsed from the form-pending tag is used only when it is
                                // present and positive; otherwise the tile's serverId is used.
                                val formServerId = localId?.takeIf { it > 0 } ?: tile.serverId
                                mainViewModel.completeFormPaidSubmission(formServerId, tile.formSuccessMessage)
                                dismiss()
                                (parentFragment as? BuyTileBottomFragment)?.dismiss()
                                return@observe
                            }

                            Toast.makeText(
                                requireContext(),
                                requireContext().getString(R.string.content_activated),
                                Toast.LENGTH_LONG,
                            ).show()

                            // Activate entitlements locally only for non-commerce keyData.
                            if (!kd.startsWith("COMMERCE_PLAN_")) {
                                // Records the key with the tile's serverId as the local
                                // entitlement. LMS_COURSE_ keys also pass this check, so LMS tiles
                                // get local activation as well as the enrollment confirmation
                                // below.
                                viewModel.insertKeyValueData(kd, tile.serverId.toString())
                                EventClickClass.create(tile, mainViewModel)
                            }
                            if (kd.startsWith("LMS_COURSE_")) {
                                mainViewModel.confirmLmsEnrollmentForWallet(tile.serverId.toString())
                            }

                            dismiss()
                            (parentFragment as? BuyTileBottomFragment)?.dismiss()
                        } else {
                            // Without a parent tile nothing is activated and both sheets stay
                            // open.
                            Toast.makeText(requireContext(), "خطا در فعال سازی نهایی محتوا", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                is Resource.Error -> {
                    binding.isLoading = false
                    binding.btnConfirmPayment.isEnabled = true
                    // A failed top-up invoice drops the purchase deferred behind it.
                    if (isAwaitingTopUpResponse) {
                        isAwaitingTopUpResponse = false
                        BuyTileViewModel.pendingPurchase = null
                    }
                    Toast.makeText(requireContext(), result.message ?: "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show()
                }
            }
        }

        // Any non-null code, whether from a successful or failed gateway payment, disables the
        // button and re-syncs the balance. Posting null consumes the event so a later observer
        // does not repeat the sync.
        mainViewModel.paymentResultEvent.observe(viewLifecycleOwner) { code ->
            code?.let {
                binding.btnConfirmPayment.isEnabled = false
                binding.tvWalletBalance.text = "بروزرسانی موجودی..."
                viewModel.syncWalletBalance()
                // صرف نظر از نتیجه (موفقیت یا شکست درگاه) همیشه کیف پول را بروزرسانی می کنیم
                mainViewModel.paymentResultEvent.postValue(null)
            }
        }
    }

    /**
     * A balance equal to the price counts as sufficient. With balance 300000 and price 450000 the
     * shortage is 150000, shown as "15,000 تومان", and the button turns blue with the top-up
     * label.
     */
    private fun updateUiForBalance(balance: Long) {
        val raw = DecimalFormat("#,###,###,###")
        binding.tvWalletBalance.text = "${raw.format(balance / 10)} تومان"
        val targetAmount = finalPriceAfterDiscount

        if (balance >= targetAmount) {
            isBalanceSufficient = true
            shortageAmount = 0
            binding.tvShortageInfo.visibility = View.GONE
            binding.btnConfirmPayment.text = "تایید و پرداخت"
            binding.btnConfirmPayment.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green_600))
        } else {
            isBalanceSufficient = false
            shortageAmount = targetAmount - balance
            binding.tvShortageInfo.visibility = View.VISIBLE
            binding.tvShortageInfo.text = "برای خرید، نیاز به افزایش موجودی به مبلغ ${raw.format(shortageAmount / 10)} تومان دارید."
            binding.btnConfirmPayment.text = "افزایش موجودی و پرداخت"
            binding.btnConfirmPayment.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.blue_600))
        }
        binding.btnConfirmPayment.isEnabled = true
    }

    private fun setupClickListeners() {
        binding.imvClose.setOnClickListener { dismiss() }
        binding.btnConfirmPayment.setOnClickListener {
            // A missing balance counts as zero, which sends the click down the top-up path for the
            // full price.
            val currentBalance = viewModel.walletBalance.value ?: 0L

            // The purchase model carries the discounted price and copies tags, parentId and form
            // fields from the companion tile. With no BuyTileBottomFragment parent the tags and
            // form message stay null and the ids stay 0.
            val finalTile = TileAdapterModel().apply {
                serverId = tileServerId
                price = finalPriceAfterDiscount // قیمت نهایی پس از محاسبه تخفیف
                title = tileTitle
                // Preserve original tags/parentId and form linking fields from the selected tile.
                val parent = parentFragment as? BuyTileBottomFragment
                val originalTile = if (parent != null) BuyTileBottomFragment.tile else null
                tags = originalTile?.tags
                parentId = originalTile?.parentId ?: 0
                formIdForPayment = originalTile?.formIdForPayment ?: 0
                formSuccessMessage = originalTile?.formSuccessMessage
            }

            // Recomputed from the current balance rather than isBalanceSufficient, so a balance
            // that changed since the last UI update still picks the right path.
            if (currentBalance >= finalPriceAfterDiscount) {
                // جلوگیری از خطای زمان اجرا (ClassCastException/NPE)
                // هنگام استفاده از as? BuyTileBottomFragment برای دسترسی به مدل تایل جاری خریداری شده در فرگمنت اصلی وابسته
                val parent = parentFragment as? BuyTileBottomFragment
                val parentTile = if (parent != null) BuyTileBottomFragment.tile else null
                val isStorePayment = parent != null &&
                    (parentTile?.buyKind == "store" || parentTile?.tags == "STORE_CHECKOUT")
                if (isStorePayment) {
                    // Store payments are confirmed by the parent sheet, which owns the checkout;
                    // the storeCheckoutResponse observer above reports the result.
                    parent?.confirmStoreFromWallet(useScore)
                } else {
                    viewModel.purchaseTileWithWallet(finalTile, discountId, useScore)
                }
            } else {
                // Only the missing part is topped up: a price of 450000 with 300000 in the wallet
                // requests 150000.
                val requiredAmount = finalPriceAfterDiscount - currentBalance
                // The purchase is deferred before the top-up invoice is created: once the gateway
                // payment is reported and the wallet balance covers the price, the view model buys
                // the tile from the wallet through the server.
                BuyTileViewModel.pendingPurchase = PendingPurchase(finalTile, discountId, useScore)
                // Cleared again, together with pendingPurchase, if the invoice request fails.
                isAwaitingTopUpResponse = true
                viewModel.createTopUpInvoice(requiredAmount)
            }
        }
    }
}
