/*
 * Runs a bottom-sheet payment dialog for one tile, where the user types or picks an amount, can
 * apply a checked discount code and spend loyalty score, and then pays by gateway or wallet. The
 * tile's event data (parsed from JSON) decides which suggested prices, discount field and score
 * switch appear. Every input change goes through the same three refreshes (final price, pay-method
 * cards, confirm button), which share the amount, discount, score and wallet fields held here. The
 * confirm button works in two steps: the first press reveals the pay methods and starts a
 * wallet-balance fetch, and the second press creates the invoice. Discount checks, balance and
 * invoice results come back through view-model LiveData observed for the view's lifetime.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.gson.Gson

import dagger.hilt.android.AndroidEntryPoint

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FragmentCustomPaymentBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.local.CustomPaymentEventData
import ir.selvilin.irana.mvvm.data.models.local.receipt.PaymentType
import ir.selvilin.irana.mvvm.data.models.remote.response.buytile.CheckDiscountDetails
import ir.selvilin.irana.mvvm.data.models.requests.buytile.CheckDiscountRequest
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.Utils

import java.text.DecimalFormat
import java.util.Locale

/**
 * The annotation names the bottom-sheet base class that the Hilt_ superclass stands for, so the
 * dialog is a bottom sheet that still gets its view models injected.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class CustomPaymentBottomFragment : Hilt_CustomPaymentBottomFragment() {

    lateinit var binding: FragmentCustomPaymentBinding
    private val viewModel: CustomPaymentViewModel by viewModels()

    /**
     * Scoped to the activity, so profile data, base settings and toolbar color come from the
     * instance the host screen shares.
     */
    private val mainViewModel: MainViewModel by viewModels({ requireActivity() })
    /**
     * Zero means no button color is known yet; updateButtonAppearance does nothing until
     * observeToolbarColor sets it.
     */
    private var dynamicButtonColor: Int = 0
    private enum class PayMethod { GATEWAY, WALLET }
    /**
     * Reset to GATEWAY each time the pay methods are opened.
     */
    private var selectedPayMethod: PayMethod = PayMethod.GATEWAY
    /**
     * False until the first valid confirm press; it switches the confirm button from "reveal
     * methods" to "submit".
     */
    private var showPayMethods: Boolean = false
    /**
     * Null while the balance is unknown or being fetched; isWalletSufficient treats null as not
     * enough.
     */
    private var walletBalanceRial: Long? = null

    /**
     * Held as ten times the typed number: typing 5000 stores 50000, and every display divides by
     * 10 to show 5,000 again.
     */
    private var originalAmount: Long = 0
    /**
     * Always at least zero once updateFinalPriceUI has run for a positive amount; it is compared
     * with the wallet balance.
     */
    private var finalAmount: Long = 0
    private var isScoreUsed: Boolean = false
    /**
     * Non-null only after the server accepted a code for the current amount; its price replaces
     * originalAmount.
     */
    private var checkDiscountDetails: CheckDiscountDetails? = null
    private var eventData: CustomPaymentEventData? = null
    /**
     * userScore times the settings' scoreEquivalent, in the same ×10 unit as originalAmount.
     */
    var scoreValueInRials: Long = 0
    var userScore: Long = 0
    private val formatter = DecimalFormat("#,###,###,###")

    companion object {
        // The tile is held in the companion and in the arguments, so newInstance must run before
        // the dialog is shown; each instance puts its own tile back in onCreate, which keeps it
        // for a dialog the system recreates after the process was killed.
        private lateinit var tile: TileAdapterModel
        fun newInstance(clickedTile: TileAdapterModel): CustomPaymentBottomFragment {
            tile = clickedTile
            return CustomPaymentBottomFragment().apply { arguments = Bundle().apply { putSerializable("tileData", clickedTile) } }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the tile from the arguments so a recreated dialog uses its own tile rather than
        // whatever newInstance stored last.
        arguments?.getSerializable("tileData")?.let { tile = it as TileAdapterModel }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyBottomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCustomPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both data-binding flags start false so no loading state is left from a previous view.
        binding.redirectingToPayment = false
        binding.checkingDiscountCode = false
        // Runs first because the steps after it read eventData; if parsing fails, eventData stays
        // null and those steps hide the optional sections.
        parseEventData()
        setupStaticUI()
        setupSuggestedPrices()
        setupDiscountAndScore()
        setupListeners()
        observeViewModel()
        observeToolbarColor()

        // Renders the empty state before any input: a zero price, hidden pay methods and a button
        // set by the current color.
        updateFinalPriceUI()
        updatePayMethodsUi()
        updateButtonAppearance()
    }


    private fun parseEventData() {
        try {
            val gson = Gson()
            // tile.eventData is a JSON string describing the suggested prices and whether discount
            // codes and score are allowed.
            eventData = gson.fromJson(tile.eventData, CustomPaymentEventData::class.java)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "خطا در پردازش اطلاعات تایل", Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }

    private fun setupStaticUI() {
        binding.tvDialogTitle.text = tile.title

    }

    private fun setupSuggestedPrices() {
        // listOfNotNull drops missing prices and shifts the rest left, so if only price 1 and
        // price 3 are set they fill cards one and two.
        val prices = listOfNotNull(eventData?.suggestedPrice1, eventData?.suggestedPrice2, eventData?.suggestedPrice3)
        val priceCards = listOf(binding.mcvPrice1, binding.mcvPrice2, binding.mcvPrice3)
        val priceTexts = listOf(binding.tvPrice1, binding.tvPrice2, binding.tvPrice3)

        if (prices.isEmpty()) {
            binding.llSuggestedPrices.visibility = View.GONE
            return
        }

        // The three card slots share a total weight of 3: two prices get 1.5 each and one price
        // gets 3, so the shown cards fill the row.
        val weight = 3f / prices.size
        // One LayoutParams object is given to every shown card; cards past prices.size are not
        // touched here.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight).apply { setMargins(8, 8, 8, 8) }

        prices.forEachIndexed { index, price ->
            priceCards[index].visibility = View.VISIBLE
            priceCards[index].layoutParams = params
            // Suggested prices use the stored ×10 unit, so 100000 shows as 100,000 after the
            // divide.
            priceTexts[index].text = "${formatter.format(price/10)} تومان"
            priceCards[index].setOnClickListener {
                // Writing the divided value into the field fires the TextWatcher, which multiplies
                // by 10 again, so originalAmount becomes the card's price.
                binding.etCustomAmount.setText((price/10).toString())
            }
        }
    }

    private fun setupDiscountAndScore() {
        if (eventData?.allowUseDiscountCode == true) {
            binding.flEditDiscountCode.visibility = View.VISIBLE
        } else {
            binding.flEditDiscountCode.visibility = View.GONE
        }

        if (eventData?.allowUseScore == true) {



            // Requests the profile so its score can be read; the observer below reacts when
            // profileData updates.
            mainViewModel.getProfileData()
            mainViewModel.profileData.observe(viewLifecycleOwner) { eShopProfileResModel ->

                eShopProfileResModel?.let {
                    val intScore = it.score ?: 0
                    userScore = intScore.toLong() // متغیر مربوط به امتیاز کاربر
                }

                // The money value of the score needs both the user's score and the settings'
                // scoreEquivalent, so it is computed only inside this inner observer.
                mainViewModel.baseSettings.observe(viewLifecycleOwner) { baseSettingsModel ->

                    baseSettingsModel?.let {

                        val scoreEquivalent =
                            baseSettingsModel.scoreEquivalent
                                ?: 0

                        // تبدیل امتیاز به واحد پولی
                        scoreValueInRials = (userScore * scoreEquivalent)

                        binding.cvUseScore.visibility = View.VISIBLE

                        // The switch is disabled when either the score or its equivalent is zero,
                        // since using it could not lower the price.
                        if (userScore > 0 && scoreEquivalent > 0) {
                            binding.tvScoreInfo.text =
                                "شما $userScore امتیاز (معادل ${formatter.format(scoreValueInRials/10)} تومان) دارید"
                            binding.swUseScore.isEnabled = true
                        } else {
                            binding.tvScoreInfo.text = "شما امتیازی برای استفاده ندارید"
                            binding.swUseScore.isEnabled = false
                        }

                    }


                }

            }

        } else {
            binding.cvUseScore.visibility = View.GONE
        }
    }

    private fun setupListeners() {
        binding.imvCloseDialog.setOnClickListener { dismiss() }

        // Every edit recomputes the price, pay-method cards and button, so the shown totals follow
        // the field as it is typed.
        binding.etCustomAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val amountStr = s.toString().replace(",", "")
                // Commas are stripped before parsing; an empty field, or one too long for a Long,
                // counts as zero.
                val amount = amountStr.toLongOrNull()?.times(10) ?: 0L
                // A discount was checked for the old amount, so another amount drops it until the
                // code is checked again.
                if (amount != originalAmount) checkDiscountDetails = null
                originalAmount = amount
                updateFinalPriceUI()
                updatePayMethodsUi()
                updateButtonAppearance()

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // A check needs a positive amount because the server prices the discount against that
        // amount; an empty code does nothing.
        binding.btnCheckDiscount.setOnClickListener {
            if (originalAmount <= 0) {
                Toast.makeText(requireContext(), "ابتدا مبلغ را وارد کنید", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val discountCode = binding.eTvDiscountCode.text.toString()

            if (discountCode.isNotEmpty()) {
                // Encrypt the discount code before sending it
                val encryptedDiscountCode =
                    Utils.getInstance().encryptCode(MApp.dataParser.appKey, discountCode.lowercase(Locale.ROOT))

                // Sends the tile's serverId as a small JSON string in the request's data field.
                val requestDataStr = "{\"serverId\":\"${tile.serverId}\"}"

                // The check uses the amount at the moment of pressing; the returned discount price
                // is later used in place of originalAmount until the amount changes.
                val checkDiscountRequest = CheckDiscountRequest(
                    encryptedDiscountCode,
                    originalAmount,
                    requestDataStr
                )
                viewModel.checkDiscountCode(checkDiscountRequest)
            }
        }

        // Toggling the score only changes isScoreUsed; updateFinalPriceUI subtracts the score
        // value on the next refresh.
        binding.swUseScore.setOnCheckedChangeListener { _, isChecked ->
            isScoreUsed = isChecked
            updateFinalPriceUI()
            updatePayMethodsUi()
            updateButtonAppearance()

        }

        // Picking a method restyles the cards and button text; the wallet card stays selectable
        // even when the balance is too low.
        binding.cvBankPayMethod.setOnClickListener {
            selectedPayMethod = PayMethod.GATEWAY
            updatePayMethodsUi()
            updateButtonAppearance()
        }
        binding.cvWalletPayMethod.setOnClickListener {
            selectedPayMethod = PayMethod.WALLET
            updatePayMethodsUi()
            updateButtonAppearance()
        }

        // First press with a valid amount reveals the pay methods; only a later press submits.
        binding.btnConfirmPayment.setOnClickListener {
            if (originalAmount <= 0) {
                Toast.makeText(requireContext(), "لطفاً ابتدا یک مبلغ معتبر وارد کنید.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (finalAmount < 0) {
                Toast.makeText(requireContext(), "مبلغ پرداختی نمی‌تواند منفی باشد.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!showPayMethods) {
                openPayMethods()
                return@setOnClickListener
            }

            submitPayment()
        }
    }

    /**
     * Clears any earlier balance so a stale value cannot approve a wallet payment; the new value
     * arrives through the walletBalance observer.
     */
    private fun openPayMethods() {
        showPayMethods = true
        selectedPayMethod = PayMethod.GATEWAY
        walletBalanceRial = null

        binding.llPayMethods.visibility = View.VISIBLE
        updatePayMethodsUi()
        updateButtonAppearance()

        // Fetch the current wallet balance
        viewModel.syncWalletBalance()
    }

    /**
     * Compares against finalAmount, the price after discount and score, not the typed amount.
     */
    private fun isWalletSufficient(): Boolean {
        val balance = walletBalanceRial ?: return false
        return balance >= finalAmount
    }

    /**
     * Hides the methods section until openPayMethods has run; after that, each refresh restyles it
     * from the current selection and balance.
     */
    private fun updatePayMethodsUi() {
        if (!showPayMethods) {
            binding.llPayMethods.visibility = View.GONE
            return
        }

        binding.llPayMethods.visibility = View.VISIBLE

        // Uses the toolbar-derived color when known, otherwise a fixed green, for the selected
        // card's outline.
        val activeColor = if (dynamicButtonColor != 0) dynamicButtonColor
        else ContextCompat.getColor(requireContext(), R.color.green_400)
        val inactiveColor = ContextCompat.getColor(requireContext(), R.color.grey_300)

        binding.cvBankPayMethod.strokeColor = if (selectedPayMethod == PayMethod.GATEWAY) activeColor else inactiveColor
        binding.cvWalletPayMethod.strokeColor = if (selectedPayMethod == PayMethod.WALLET) activeColor else inactiveColor

        val balance = walletBalanceRial
        // While the balance is loading, the wallet card is shown at full strength with no shortage
        // warning.
        if (balance == null) {
            binding.tvWalletBalance.text = "در حال دریافت موجودی…"
            binding.tvWalletInsufficient.visibility = View.GONE
            binding.cvWalletPayMethod.alpha = 1f
        } else {
            val rialToman = balance / 10
            binding.tvWalletBalance.text = "موجودی: ${formatter.format(rialToman)} تومان"
            // Example: a balance of 60000 against a final amount of 70000 dims the wallet card to
            // 0.55, and the warning shows only while the wallet is selected.
            val ok = balance >= finalAmount
            binding.tvWalletInsufficient.visibility =
                if (!ok && selectedPayMethod == PayMethod.WALLET) View.VISIBLE else View.GONE
            binding.cvWalletPayMethod.alpha = if (ok) 1f else 0.55f
        }
    }

    /**
     * Wallet payments are checked on this side first: an unknown balance triggers another fetch,
     * and too low a balance stops here with the cards refreshed.
     */
    private fun submitPayment() {
        val paymentType = if (selectedPayMethod == PayMethod.WALLET) PaymentType.WALLET.value else PaymentType.ONLINE.value

        if (paymentType == PaymentType.WALLET.value) {
            if (walletBalanceRial == null) {
                Toast.makeText(requireContext(), "در حال دریافت موجودی کیف پول…", Toast.LENGTH_SHORT).show()
                viewModel.syncWalletBalance()
                return
            }
            if (!isWalletSufficient()) {
                Toast.makeText(requireContext(), "موجودی کیف پول کافی نیست", Toast.LENGTH_LONG).show()
                updatePayMethodsUi()
                updateButtonAppearance()
                return
            }
        }

        // Sends the typed amount with the accepted discount's id (0 when none) and the score flag,
        // rather than the computed final amount.
        viewModel.createInvoiceForCustomPayment(tile, originalAmount, checkDiscountDetails?.id ?: 0, isScoreUsed, paymentType)
    }

    /**
     * Derives finalAmount from the discount price or the typed amount, then subtracts the score
     * when the switch is on.
     */
    private fun updateFinalPriceUI() {
        if (originalAmount <= 0) {
            binding.tvFinalPrice.text = "۰ تومان"
            binding.tvRealPrice.visibility = View.GONE
            return
        }

        // Example: typed 100000, discount price 80000, score value 10000 and the switch on give
        // 70000, shown as 7,000 with 10,000 struck through.
        var priceAfterDiscount = checkDiscountDetails?.price ?: originalAmount

        if (isScoreUsed) {
            // minOf caps the subtraction at the current price, so a score worth more than the
            // price brings it to zero, not below.
            priceAfterDiscount = (priceAfterDiscount - minOf(priceAfterDiscount, scoreValueInRials.toLong()))
        }
        finalAmount = if (priceAfterDiscount >= 0) priceAfterDiscount else 0

        // Show original price if any discount is applied
        if (checkDiscountDetails != null || isScoreUsed) {
            binding.tvRealPrice.visibility = View.VISIBLE
            binding.tvRealPrice.text = "${formatter.format(originalAmount/10)} تومان"
            binding.tvRealPrice.paintFlags = binding.tvRealPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.tvRealPrice.visibility = View.GONE
        }

        binding.tvFinalPrice.text = "${formatter.format(finalAmount/10)} تومان"
    }
    /**
     * Recolors the price cards, the method cards and the button whenever the shared toolbar color
     * changes.
     */
    private fun observeToolbarColor() {
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            val checkColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)

            // A missing or transparent toolbar color means no color was set, so the value is looked up from
            // the theme instead.
            dynamicButtonColor = if (color == null || color == checkColor) {
                // resolveAttribute with resolveRefs true puts the resolved primary color into
                // data, which becomes the button color.
                val typedValue = TypedValue()
                requireContext().theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, typedValue, true)
                typedValue.data
            } else color

            binding.mcvPrice1.strokeColor = dynamicButtonColor
            binding.mcvPrice2.strokeColor = dynamicButtonColor
            binding.mcvPrice3.strokeColor = dynamicButtonColor

            updatePayMethodsUi()
            updateButtonAppearance()
        }
    }

    /**
     * Runs after every state change, but returns early until a color is known, so the button keeps
     * its layout state until then.
     */
    private fun updateButtonAppearance() {
        if (dynamicButtonColor == 0) return

        // Blocks the button only when the wallet is chosen and the balance is unknown or too low;
        // the gateway path is never blocked by the balance.
        val walletInsufficient = showPayMethods && selectedPayMethod == PayMethod.WALLET && !isWalletSufficient()

        val isButtonEnabled = if (!showPayMethods) {
            // Must enter a valid amount before showing pay methods.
            originalAmount > 0
        } else {
            // In pay-methods mode, block only wallet payment when wallet is insufficient.
            !walletInsufficient && originalAmount > 0
        }

        binding.btnConfirmPayment.isEnabled = isButtonEnabled
        binding.btnConfirmPayment.text = when {
            !showPayMethods -> "پرداخت"
            selectedPayMethod == PayMethod.WALLET -> "پرداخت از کیف پول"
            else -> "پرداخت از درگاه"
        }

        // Only a MaterialShapeDrawable background is recolored; any other background keeps its own
        // fill.
        val background = binding.btnConfirmPayment.background as? MaterialShapeDrawable
        background?.fillColor = ColorStateList.valueOf(dynamicButtonColor)
        binding.btnConfirmPayment.alpha = if (isButtonEnabled) 1.0f else 0.5f
    }

    private fun observeViewModel() {
        viewModel.checkDiscountResponse.observe(viewLifecycleOwner) { resource ->
            binding.checkingDiscountCode = resource is Resource.Loading
            when (resource) {
                is Resource.Success -> {
                    val data = resource.data
                    // A success response still counts as rejected when data is missing or result
                    // is "-1" or "0"; any other result applies the returned discount.
                    if (data != null && data.result != "-1" && data.result != "0") {
                        checkDiscountDetails = data.checkDiscountDetail
                        updateFinalPriceUI() // This will recalculate the price

                        updatePayMethodsUi()
                        updateButtonAppearance()

                        CustomToastBuilder.Builder()
                            .setParentView(binding.rlCustomPaymentParent)
                            .setToastState(CustomToastBuilder.ToastState.SUCCESS)
                            .setText(data.message ?: "کد تخفیف اعمال شد")
                            .show(requireContext())

                    } else {
                        // A rejected code clears any earlier accepted discount, so the price falls
                        // back to the typed amount.
                        checkDiscountDetails = null
                        updateFinalPriceUI() // Revert to original price
                        updatePayMethodsUi()
                        updateButtonAppearance()

                        CustomToastBuilder.Builder()
                            .setParentView(binding.rlCustomPaymentParent)
                            .setToastState(CustomToastBuilder.ToastState.FAILURE)
                            .setText(data?.message ?: "کد تخفیف معتبر نیست")
                            .show(requireContext())
                    }
                }
                is Resource.Error -> {
                    // A failed request also drops the discount, so no stale discount price is left
                    // on screen.
                    checkDiscountDetails = null
                    updateFinalPriceUI()

                    updatePayMethodsUi()
                    updateButtonAppearance()
                    Toast.makeText(requireContext(), resource.message ?: "خطا", Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        }

        // Each balance update reruns the checks that depend on it, which can enable the button
        // once the wallet is known to be sufficient.
        viewModel.walletBalance.observe(viewLifecycleOwner) { rial ->
            walletBalanceRial = rial
            updatePayMethodsUi()
            updateButtonAppearance()
        }

        // redirectingToPayment follows the loading state the same way checkingDiscountCode does.
        viewModel.invoiceDetailResponse.observe(viewLifecycleOwner) { resource ->
            binding.redirectingToPayment = resource is Resource.Loading
            when (resource) {
                is Resource.Success -> {

                    val data = resource.data?.invoiceResDetails
                    // Only the server's wallet success is a finished payment; everything else is
                    // paid at the gateway.
                    if (data?.authenticateCode == "WALLET_SUCCESS") {
                        Toast.makeText(requireContext(), "پرداخت با موفقیت انجام شد", Toast.LENGTH_LONG).show()
                        dismiss()
                        return@observe
                    }

                    val authCode = data?.authenticateCode
                    // With no auth code there is no gateway page to open, so nothing was paid.
                    if (authCode.isNullOrBlank()) {
                        Toast.makeText(requireContext(), resource.data?.message ?: "خطا در ایجاد فاکتور", Toast.LENGTH_LONG).show()
                        return@observe
                    }

                    // The auth code is handed to the view model to open the gateway page, and the
                    // dialog closes.
                    viewModel.paymentPageRedirect(authCode)
                    dismiss()
                }
                is Resource.Error -> {
                    Toast.makeText(requireContext(), resource.message ?: "خطا در ایجاد فاکتور", Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        }
    }
}
