/*
 * Shows a bottom-sheet checkout for one tile. It prices the tile from the chosen commerce offer,
 * an optional checked discount code and optional user score, then sends the purchase down one of
 * three paths: the bank button builds an invoice (or, for store checkouts, confirms the store
 * order with payment code 1), the wallet button opens WalletPaymentFragment with the computed
 * final price, and the plan button leads to subscriptions. The companion tile and the fields
 * checkDiscountDetails, isScoreUsed, scoreValueInRials and finalPrice are shared by all handlers,
 * and updateFinalPriceUI recomputes the shown prices from them. Three view-model LiveData streams,
 * for discount checks, invoices and store checkouts, are observed from onViewCreated and turn
 * results into toasts, database rows, payment redirects and dismissal. Amounts are divided by 10
 * wherever they are shown in toman.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.GsonBuilder

import dagger.hilt.android.AndroidEntryPoint

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.databinding.FrgBuyTileBottomBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.remote.response.buytile.CheckDiscountDetails
import ir.selvilin.irana.mvvm.data.models.requests.buytile.CheckDiscountRequest
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.other.enums.BuyTileStatus
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionFragment
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Reformating
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.Utils
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * The annotation names BottomSheetDialogFragment as the real base that Hilt_BuyTileBottomFragment
 * extends, which is what lets viewModels() below supply an injected BuyTileViewModel.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class BuyTileBottomFragment : Hilt_BuyTileBottomFragment() {
    /**
     * Scoped to this fragment, so each sheet gets its own discount, invoice and store-checkout
     * streams.
     */
    private val viewModel: BuyTileViewModel by viewModels()

    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    lateinit var mBinding: FrgBuyTileBottomBinding

    /**
     * Reset and refilled from checkDiscountDetails on every createInvoice call; 0 means no
     * discount is sent.
     */
    private var discountId: Int = 0
    /**
     * Written only by updateFinalPriceUI and read by the wallet button, so it reflects the last
     * price recalculation.
     */
    private var finalPrice: Long = 0
    private var useScore: Boolean = false
    /**
     * Set by the score switch and by confirmStoreFromWallet; it decides whether score is
     * subtracted in updateFinalPriceUI and is passed to every invoice and checkout request.
     */
    private var isScoreUsed: Boolean = false
    /**
     * Non-null only after a successful discount check; cleared when a new check starts or a
     * different offer is picked, because the discounted price belongs to one offer price.
     */
    private var checkDiscountDetails: CheckDiscountDetails? = null

    companion object {
        /**
         * Tag used both to show the wallet sheet and to find it again in
         * observeInvoiceDetailResponse, so the two uses must stay equal.
         */
        private const val WALLET_PAYMENT_TAG = "WalletPaymentFragmentTag"
        /**
         * Written by newInstance and again in onCreate from the activity's ViewModelProvider, so
         * after onCreate it is always the activity-scoped instance.
         */
        lateinit var mainViewModel: MainViewModel
        /**
         * The tile and the view model live in the companion; each instance puts its own tile back
         * from the arguments in onCreate, and the activity's view model, which every caller passes,
         * so a dialog the system recreates after the process was killed has both again.
         */
        var tile: TileAdapterModel = TileAdapterModel()

        /**
         * The tile is stored with putSerializable, so TileAdapterModel must stay Serializable for
         * the sheet to survive recreation.
         */
        fun newInstance(tile: TileAdapterModel,mainViewModel: MainViewModel): BuyTileBottomFragment {
            this.tile = tile
            this.mainViewModel = mainViewModel
            val args = Bundle()
            args.putSerializable("tileData", tile)
            val fragment = BuyTileBottomFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the companion tile from this instance's own arguments, overwriting whatever
        // another sheet last stored there.
        arguments?.getSerializable("tileData")?.let { tile = it as TileAdapterModel }
        // Taken from the activity so this sheet shares profile, settings and navigation state with
        // the rest of the screen.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // Applies the app's bottom-dialog style; setStyle must run before the dialog is created,
        // which onCreate guarantees.
        setStyle(STYLE_NORMAL, R.style.MyBottomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FrgBuyTileBottomBinding.inflate(inflater, container, false)
        return mBinding.root
    }


    /**
     * Computed as userScore times settings.scoreEquivalent and subtracted from the price when
     * score is used; for example 200 points at 500 per point give 100000, shown as 10000 toman.
     */
    var scoreValueInRials: Long = 0 // مقدار اعتباری امتیاز
    var userScore: Long = 0 // امتیاز کاربر
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with the discount spinner and discount badge hidden; the discount observer
        // switches them later.
        mBinding.checkingDiscountCode = false
        mBinding.showDiscount = false
        // Triggers a profile fetch so profileData emits and the score section below can be filled.
        mainViewModel.getProfileData()

// 1. گرفتن اطلاعات امتیاز کاربر

        mainViewModel.profileData.observe(viewLifecycleOwner) { profile ->
            if (profile != null) {
                // A missing score counts as 0, which hides the score option below.
                userScore = profile.score?.toLong() ?: 0L
            }

            // 2. گرفتن تنظیمات معادل امتیاز
            mainViewModel.baseSettings.removeObservers(viewLifecycleOwner)
            // Settings are observed inside the profile observer because scoreValueInRials needs
            // userScore first; the removeObservers call above keeps each profile emission from
            // adding another settings observer.
            mainViewModel.baseSettings.observe(viewLifecycleOwner) { settings ->
                if (settings != null) {
                    val scoreEquivalentToman = settings.scoreEquivalent ?: 0
                    scoreValueInRials = userScore * scoreEquivalentToman // به ریال

                    // 3. کنترل نمایش UI امتیاز
                    if (userScore > 0 && scoreEquivalentToman > 0) {
                        // Score use is offered only when both the user's score and the conversion
                        // rate are positive; otherwise the switch stays hidden and isScoreUsed
                        // stays at its last value.
                        mBinding.cvUseScore?.visibility = View.VISIBLE
                        mBinding.tvScoreInfo?.text =
                            "شما $userScore امتیاز (معادل ${(scoreValueInRials/10)} تومان) دارید"
                    } else {
                        mBinding.cvUseScore?.visibility = View.GONE
                    }

                    // Recomputes the price so a changed score value is reflected even when the
                    // switch was already on.
                    updateFinalPriceUI()
                }
            }
        }


        mBinding.eTvDiscountCode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The check button is enabled and clickable only while the field holds text;
                // clearing it disables the button again.
                mBinding.btnCheckDiscount.isEnabled = !(s == null || s.isEmpty())
                mBinding.btnCheckDiscount.isClickable = !(s == null || s.isEmpty())

                // Typing after an error puts the normal background and grey hint back.
                if (!(s == null || s.isEmpty())) changeStatusDiscountDrawable(frameStatus = true)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Builds a discount request for the tile's current price; the response arrives through
        // observeCheckDiscountRequest.
        mBinding.btnCheckDiscount.setOnClickListener {
            if (mBinding.eTvDiscountCode.text.toString().isNotEmpty()) {
                changeStatusDiscountDrawable(frameStatus = true,buttonStatus = true)
                val request = CheckDiscountRequest()
                request.price = tile.price
                // A minimal JSON with only the serverId is set first, so it stays as the fallback
                // if serializing the tile below throws.
                request.exData = "{\"serverId\":\"${tile.serverId}\"}"
                try {
                    // Only fields marked with Expose are written, so the request carries that
                    // chosen subset of the tile rather than every field.
                    val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    val json = gson.toJson(tile)
                    request.exData = json
                }catch (_:Exception){}
                // The entered code is lowercased before encryption with the app key, so codes are
                // matched without regard to letter case.
                request.code = Utils.instance.encryptCode(MApp.dataParser.appKey,mBinding.eTvDiscountCode.text.toString().lowercase())
                viewModel.checkDiscountCode(request)
            }else{
                val messageError = getString(R.string.wrong_discount_code)
                // An empty field paints the error frame, clears the text and shows the wrong-code
                // message as the hint.
                changeStatusDiscountDrawable(false, false, messageError)
            }
        }
        // Toggling score use only changes the flag and the shown price; nothing is sent until a
        // payment button is pressed.
        mBinding.swUseScore?.setOnCheckedChangeListener { _, isChecked ->
            isScoreUsed = isChecked
            updateFinalPriceUI()

        }
        // ==========================================
        // دکمه پرداخت آنلاین
        // ==========================================
        mBinding.cvBankPaymentCnt.setOnClickListener {
            // Store orders skip invoice creation and confirm the store checkout with payment code
            // 1; createInvoice repeats this check, so both paths agree.
            if (isStoreCheckout()) {
                confirmStoreCheckout(1)
            } else {
                createInvoice()
            }
        }
        // ==========================================
        // پرداخت با اشتراک
        // ==========================================
        mBinding.cvPlanPaymentCnt.setOnClickListener {
            openSubscriptionPlans()
        }
        // ==========================================
        // پرداخت با کیف پول
        // ==========================================
        mBinding.cvWalletPaymentCnt?.setOnClickListener {
        // For store orders the wallet sheet receives the goods price including shipping, while the
        // other path below passes tile.price alone.
        if (isStoreCheckout()) {
            val couponCode =
                checkDiscountDetails?.id ?: 0
            // The score discount is the discounted or full price (with shipping) minus finalPrice;
            // for example 520000 before score and a finalPrice of 420000 give 100000. Without
            // score it is 0, even when a coupon lowered the price.
            val discountInRial = if (isScoreUsed) {
                (checkDiscountDetails?.price?.plus(tile.storeShippingRial) ?: goodsPriceWithShipping()) - finalPrice
            } else 0L
            WalletPaymentFragment.newInstance(
                tile.serverId,
                goodsPriceWithShipping(),
                tile.title,
                finalPrice,
                couponCode,
                discountInRial,
                isScoreUsed,
            ).show(childFragmentManager, WALLET_PAYMENT_TAG)
            // Returns so the non-store wallet sheet below is not opened as well.
            return@setOnClickListener
        }
        val couponCode =
            checkDiscountDetails?.id ?: 0
        // Same subtraction without shipping: discounted price or tile.price minus finalPrice, for
        // example 300000 minus 250000 gives 50000.
        val discountInRial = if (isScoreUsed) {
            (checkDiscountDetails?.price ?: tile.price) - finalPrice
        } else 0L
        WalletPaymentFragment.newInstance(
            tile.serverId,
            tile.price,
            tile.title,
            finalPrice,
            couponCode,
            discountInRial,
            isScoreUsed,

        ).show(childFragmentManager, WALLET_PAYMENT_TAG)
        }

        // The close icon dismisses directly; dragging the sheet down is handled in
        // setFullScreenDialog.
        mBinding.imvCloseBuyDialog.setOnClickListener {dismiss()}
        if (isStoreCheckout()) {
            // A key is created only when the tile has none, so confirmations for the same tile
            // object reuse the key it already carries.
            if (tile.storeIdempotencyKey.isNullOrBlank()) {
                tile.storeIdempotencyKey = UUID.randomUUID().toString()
            }
            // Store orders hide the QR and plan options; the QR flag is also forced to false
            // below.
            mBinding.cvQrCodePaymentCnt.visibility = View.GONE
            mBinding.cvPlanPaymentCnt.visibility = View.GONE
            if (tile.storeShippingRial > 0) {
                mBinding.tvStoreShipping?.visibility = View.VISIBLE
                // Shipping is shown in toman, so 25000 stored becomes 2500 in the label.
                mBinding.tvStoreShipping?.text = "هزینه ارسال: ${tile.storeShippingRial / 10} تومان"
            } else {
                mBinding.tvStoreShipping?.visibility = View.GONE
            }
        } else {
            mBinding.tvStoreShipping?.visibility = View.GONE
        }
        // Per-tile payment flags override the app-wide settings; a null tile flag falls back to
        // settings, and a method shows only when the result is exactly true, so null in both hides
        // it.
        val formPayBank = tile.formPayBank ?: mainViewModel.settingsExtraData?.payBank
        val formPayWallet = tile.formPayWallet ?: mainViewModel.settingsExtraData?.payWallet
        // Form-pending and store tiles never offer QR payment, whatever the settings say.
        val formPayQr = if (ProductType.isFormPendingTag(tile.tags) || isStoreCheckout()) {
            false
        } else {
            mainViewModel.settingsExtraData?.payQrCode
        }
        mBinding.cvBankPaymentCnt.visibility = if (formPayBank == true) View.VISIBLE else View.GONE
        mBinding.cvWalletPaymentCnt?.visibility =
            if (formPayWallet == true) View.VISIBLE else View.GONE
        mBinding.cvQrCodePaymentCnt.visibility = if (formPayQr == true) View.VISIBLE else View.GONE
        // The plan option shows only when the tile suggests a plan, is not itself a commerce plan
        // and is not a store order.
        val showPlan = tile.suggestPlanPurchase &&
            !((tile.tags ?: "").startsWith("COMMERCE_PLAN_")) &&
            !isStoreCheckout()
        mBinding.cvPlanPaymentCnt.visibility = if (showPlan) View.VISIBLE else View.GONE

        if (ProductType.isFormPendingTag(tile.tags)) {
            mBinding.txtPayDesc.text = getString(R.string.form_payment_required_desc)
            // The discount field is hidden only when formAllowDiscount is explicitly false; null
            // keeps it visible.
            if (tile.formAllowDiscount == false) {
                mBinding.flEditDiscountCode.visibility = View.GONE
                mBinding.btnCheckDiscount.visibility = View.GONE
            }
        }

        setFullScreenDialog()
        // Runs before any price is shown by a click, so tile.price already matches the selected
        // offer.
        bindCommerceOffers()

        observeCheckDiscountRequest()
        observeInvoiceDetailResponse()
        observeStoreCheckoutResponse()
        // A payment result (SignalR PaymentSuccess) refreshes the wallet, which lets a purchase
        // deferred behind a wallet top-up run once the new balance arrives.
        viewModel.setupPaymentObserver(mainViewModel)
    }
    /**
     * A tile counts as a store order when either its buy kind or its tags mark it so; either one
     * alone is enough.
     */
    private fun isStoreCheckout(): Boolean = tile.buyKind == "store" || tile.tags == "STORE_CHECKOUT"

    /**
     * Goods price plus shipping for store orders, the bare price otherwise; for example 500000
     * with 20000 shipping gives 520000.
     */
    private fun goodsPriceWithShipping(): Long =
        tile.price + if (isStoreCheckout()) tile.storeShippingRial else 0L

    /**
     * Sends the raw typed code only after a discount check has stored an id of 1 or more;
     * otherwise null, so no coupon goes with the store order.
     */
    private fun storeCouponOrNull(): String? {
        val raw = mBinding.eTvDiscountCode.text?.toString()?.trim().orEmpty()
        val discountId = checkDiscountDetails?.id ?: 0
        return if (discountId >= 1 && raw.isNotEmpty()) raw else null
    }

    /**
     * The payment code chooses the payment route on the view-model side; this class uses 1 from
     * the bank button.
     */
    private fun confirmStoreCheckout(payment: Int) {
        viewModel.confirmStoreCheckout(
            tile, payment,
            isScoreUsed,
            storeCouponOrNull()
        )
    }

    /**
     * Public entry that records the score choice and confirms the store order with payment code 2;
     * the result comes back through observeStoreCheckoutResponse.
     */
    fun confirmStoreFromWallet(useScoreFlag: Boolean) {
        isScoreUsed = useScoreFlag
        viewModel.confirmStoreCheckout(
            tile, 2, useScoreFlag,
            storeCouponOrNull()
        )
    }

    /**
     * Offers are synced even when there is only one, so tile.price matches that offer while the
     * choice list stays hidden.
     */
    private fun bindCommerceOffers() {
        val radioGroup = mBinding.rgCommerceOffers
        val offers = tile.commerceOffers
        if (offers.isNullOrEmpty()) {
            radioGroup.visibility = View.GONE
            return
        }
        syncSelectedOffer()
        if (offers.size < 2) {
            radioGroup.visibility = View.GONE
            return
        }
        // Old buttons are removed so a rebuilt view never shows the offers twice.
        radioGroup.removeAllViews()
        radioGroup.visibility = View.VISIBLE
        offers.forEach { offer ->
            val radio = RadioButton(requireContext()).apply {
                id = View.generateViewId()
                text = buildOfferLabel(offer)
                tag = offer
                // A radio starts checked when its positive variant id matches the tile's
                // selection, or, when no variant is selected, when it is the default offer.
                val matchesSelected =
                    (offer.variantId > 0 && offer.variantId == tile.selectedVariantId) ||
                        (tile.selectedVariantId <= 0 && offer.isDefault)
                isChecked = matchesSelected
                // Each button is laid out right to left to match the Persian labels.
                layoutDirection = View.LAYOUT_DIRECTION_RTL
                layoutParams = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 16, 0, 16) }
            }
            radioGroup.addView(radio)
        }
        // Reads back whichever radio ended up checked so tile.price agrees with what the group
        // shows.
        syncSelectedOfferFromRadios(radioGroup)
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val radio = group.findViewById<RadioButton>(checkedId) ?: return@setOnCheckedChangeListener
            // The offer is kept in the radio's tag; a radio without one is ignored.
            val offer = radio.tag as? AppOnAPI.CommerceOfferDto ?: return@setOnCheckedChangeListener
            tile.selectedVariantId = offer.variantId
            tile.price = offer.price
            // Clearing the discount makes the next price use the new offer price, since the
            // checked discount was computed for the old one.
            checkDiscountDetails = null
            updateFinalPriceUI()
        }
    }

    /**
     * Picks the offer whose positive variant id equals the tile's selection, else the first
     * default, else the first offer, then copies its id and price onto the tile; with no selection
     * and no default, the first offer wins.
     */
    private fun syncSelectedOffer() {
        val offers = tile.commerceOffers ?: return
        if (offers.isEmpty()) return
        val selected = offers.firstOrNull {
            it.variantId > 0 && it.variantId == tile.selectedVariantId
        } ?: offers.firstOrNull { it.isDefault } ?: offers.first()
        tile.selectedVariantId = selected.variantId
        tile.price = selected.price
    }

    /**
     * Every case that cannot yield an offer with a positive variant id falls back to
     * syncSelectedOffer, so the tile always ends with some offer's price.
     */
    private fun syncSelectedOfferFromRadios(radioGroup: RadioGroup) {
        val checkedId = radioGroup.checkedRadioButtonId
        if (checkedId == View.NO_ID) {
            syncSelectedOffer()
            return
        }
        val radio = radioGroup.findViewById<RadioButton>(checkedId) ?: run {
            syncSelectedOffer()
            return
        }
        val offer = radio.tag as? AppOnAPI.CommerceOfferDto ?: run {
            syncSelectedOffer()
            return
        }
        if (offer.variantId > 0) {
            tile.selectedVariantId = offer.variantId
            tile.price = offer.price
        } else {
            syncSelectedOffer()
        }
    }

    /**
     * For example an offer price of 1200000 shows as 120000 toman; a missing title falls back to
     * one of two labels chosen by kind 1 or any other kind.
     */
    private fun buildOfferLabel(offer: AppOnAPI.CommerceOfferDto): String {
        val priceToman = offer.price / 10
        val priceText = priceToman.toString()
        val title = offer.title ?: if (offer.kind == 1) "مالکیت دائمی" else "دسترسی زمان‌دار"
        return "$title — $priceText تومان"
    }

    /**
     * Looks up the local subscription tile off the main thread, then dismisses and either opens it
     * like a tapped tile or pushes the plain subscription screen.
     */
    private fun openSubscriptionPlans() {
        // پیدا کردن تایل اشتراک از دیتابیس لوکال
        viewLifecycleOwner.lifecycleScope.launch {
            val assetsTile = withContext(Dispatchers.IO) {
                try {
                    // Any database failure, or a missing database or DAO, is treated as no tile,
                    // which leads to the fallback screen.
                    MApp.database?.fullTilesDao?.getTilesByEvent("Subscription")?.firstOrNull()
                } catch (_: Exception) {
                    null
                }
            }
            // The sheet is dismissed before navigation in both branches.
            dismiss()
            if (assetsTile != null) {
                val tileModel = TileAdapterModel().apply {
                    serverId = assetsTile.serverId
                    title = assetsTile.title
                    event = "Subscription"
                    eventData = assetsTile.eventData
                }
                EventClickClass.create(tileModel, mainViewModel)
            } else {
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    SubscriptionFragment.newInstance("طرح اشتراکی")
                )
            }
        }
    }

    private fun createInvoice() {
        if (isStoreCheckout()) {
            confirmStoreCheckout(1)
            return
        }
        // Reset first so an id from an earlier invoice is never reused when no discount is now
        // stored.
        discountId = 0
        checkDiscountDetails?.id?.let {
            discountId = it
        }
        // Syncs again so the invoice carries the price of the currently selected offer.
        syncSelectedOffer()
        // Request and NativeForm tiles get fixed invoice types and pass their eventData; every
        // other tile derives its type from its tags and parent id and sends an empty string.
        when (tile.event) {
            "Request" -> {
                viewModel.createInvoiceDetails(
                    tile, discountId,
                    ProductType.REQUEST.value, "", tile.eventData, isScoreUsed
                )
            }
            "NativeForm" -> {
                viewModel.createInvoiceDetails(
                    tile, discountId,
                    ProductType.FORM_RECORD.value, "", tile.eventData, isScoreUsed
                )
            }
            else -> {
                val invoiceType = ProductType.invoiceTypeFor(tile.tags, tile.parentId)
                viewModel.createInvoiceDetails(
                    tile, discountId,
                    invoiceType, "", "", isScoreUsed
                )
            }
        }
    }

    /**
     * The sheet view exists only after the first layout pass, so the work waits for it and removes
     * the listener at once to run a single time.
     */
    private fun setFullScreenDialog() {
        val view: View = mBinding.root
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val d = dialog as BottomSheetDialog
                val bottomSheet =
                    d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
                if (bottomSheet != null) {
                    // Opening expanded with a peek height of 0 means there is no half-open resting
                    // state between expanded and collapsed.
                    val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from<FrameLayout>(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = 0
                    // Dismiss the dialog once the sheet is collapsed
                    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        }

                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                                dismiss()
                            }
                        }
                    })
                }
            }
        })
    }



    private fun observeCheckDiscountRequest() {
        // Handles Loading, Success and Error; other or null values do nothing.
        viewModel.checkDiscountResponse.observe(
            viewLifecycleOwner
        ) {
            if (it != null) {
                if (it is Resource.Loading) {
                    mBinding.checkingDiscountCode = true
                    mBinding.showDiscount = false
                    // A new check drops the previous discount at once, so the price falls back to
                    // the undiscounted value while the request runs.
                    checkDiscountDetails = null
                    updateFinalPriceUI()
                } else if (it is Resource.Success) {
                   mBinding.checkingDiscountCode = false
                    if (it.data != null) {
                        mBinding.eTvDiscountCode.apply {
                            // The field is emptied and the hint reset on every answer that carries
                            // data, whether or not the code was accepted.
                            text.clear()
                            hint =
                                getString(R.string.add_discount_code)
                            setHint(hint)
                        }
                        //check result for error responses
                        if (it.data.result != "-1" && it.data.result != "0") {
                            //set discount details for invoice

                            checkDiscountDetails = it.data.checkDiscountDetail
                            //check percent
                            if (it.data.checkDiscountDetail.percent > 0) {
                                mBinding.tvDiscount.text = "${it.data.checkDiscountDetail.percent}%"
                                mBinding.tvDiscount.setTextColor(Color.WHITE)
                                mBinding.tvDiscount.bringToFront()
                                // Update final prices with discount
                                updateFinalPriceUI()

                                changeStatusDiscountDrawable(frameStatus = true, buttonStatus = false)

                                //show remaining discount value
                                if (checkDiscountDetails?.remainValue!! > 0) {
                                    mBinding.mlDiscountRemain.visibility = View.VISIBLE
                                    mBinding.tvRemainValue.text =
                                        "${Reformating.priceFormat(checkDiscountDetails?.remainValue!!)}${
                                            getString(
                                                R.string.toman
                                            )
                                        }"
                                }
                                // show toast with it.data.message
                                if (!it.data.message.isNullOrEmpty()) {
                                    CustomToastBuilder.Builder()
                                        .setParentView(mBinding.rlBuyTileParent)
                                        .setToastState(CustomToastBuilder.ToastState.SUCCESS)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                requireContext(),
                                                R.color.white
                                            )
                                        )
                                        .setIconCustomTint(R.color.white)
                                        .setText(it.data.message ?: "")
                                        .show(requireContext())
                                }
                            } else {
                                //show warning that discount code has no percent
                                CustomToastBuilder.Builder()
                                    .setParentView(mBinding.rlBuyTileParent)
                                    .setToastState(CustomToastBuilder.ToastState.WARNING)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.white
                                        )
                                    )
                                    .setIconCustomTint(R.color.white)
                                    .setText(it.data.message ?: getString(R.string.network_error))
                                    .show(requireContext())
                            }
                            //if a request have error
                        } else {
                            // show toast with it.data.message
                            CustomToastBuilder.Builder()
                                .setParentView(mBinding.rlBuyTileParent)
                                .setToastState(CustomToastBuilder.ToastState.FAILURE)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.white
                                    )
                                )
                                .setIconCustomTint(R.color.white)
                                .setText(
                                    if (it.data.message.isNullOrEmpty()) {
                                        // A rejected code without a server message shows the
                                        // standard wrong-code text.
                                        getString(R.string.wrong_discount_code)
                                    } else {
                                        it.data.message ?: ""
                                    }
                                )
                                .show(requireContext())
                        }
                    }
                } else if (it is Resource.Error) {
                    mBinding.checkingDiscountCode = false
                    val errorType = it.errorType
                    // Network failures get a warning toast with a generic message; other errors
                    // show the server message when there is one.
                    if (errorType == ErrorType.NETWORK_ERROR) {
                        CustomToastBuilder.Builder()
                            .setParentView(mBinding.rlBuyTileParent)
                            .setToastState(CustomToastBuilder.ToastState.WARNING)
                            .setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.white
                                )
                            )
                            .setIconCustomTint(R.color.white)
                            .setText( getString(R.string.network_error))
                            .show(requireContext())
                    } else {
                        CustomToastBuilder.Builder()
                            .setParentView(mBinding.rlBuyTileParent)
                            .setToastState(CustomToastBuilder.ToastState.FAILURE)
                            .setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.white
                                )
                            )
                            .setIconCustomTint(R.color.white)
                            .setText(it.message ?: getString(R.string.network_error))
                            .show(requireContext())
                    }
                }
            }
        }
    }

    private fun observeInvoiceDetailResponse() {
        // Loading shows the redirect indicator; Success and Error both hide it before anything
        // else happens.
        viewModel.invoiceDetailResponse.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> {
                    mBinding.redirectingToPayment = true
                }

                is Resource.Success -> {
                    mBinding.redirectingToPayment = false
                    if (!resource.message.isNullOrEmpty()) {
                        resource.message
                    }
                    resource.data?.let { invoiceResponse ->
                        val details = invoiceResponse.invoiceResDetails
                        // A wallet success code or a missing code ends handling here: no row is
                        // written and the sheet stays open.
                        if (details.authenticateCode == "WALLET_SUCCESS" || details.authenticateCode == null) return@observe
                        // An invoice cost of exactly 0 counts as a free purchase; a non-numeric
                        // cost counts as a paid one.
                        val isFreePurchase = details.invoiceCost?.toIntOrNull() == 0
                        if (isFreePurchase) {
                            dismiss()
                            // Free purchases are stored as SUCCESS with an empty reference, since
                            // no bank payment follows.
                            viewModel.insertBuyTileToDB(
                                tile,
                                BuyTileStatus.SUCCESS.value,
                                ""
                            )
                           val tags = tile.tags ?: ""
                            if (ProductType.isFormPendingTag(tags)) {
                                // The form id comes from the tag when it is positive, else the
                                // tile's serverId is used.
                                val formId = ProductType.formPendingIdFromTag(tags)
                                    .takeIf { it > 0 }
                                mainViewModel.completeFormPaidSubmission(
                                    formId ?: tile.serverId,
                                    tile.formSuccessMessage
                                )
                            } else if (tags.startsWith("LMS_COURSE_")) {
                                // For example the tag LMS_COURSE_42 yields the course id 42.
                                val lmsCourseId = tags.removePrefix("LMS_COURSE_")
                                mainViewModel.confirmLmsEnrollmentForWallet(lmsCourseId)
                            } else if (!tags.startsWith("COMMERCE_PLAN_")) {
                                // Any other tile except a commerce plan is opened right away, like
                                // a tap on it.
                                EventClickClass.create(tile, mainViewModel)
                            }
                            // Form purchases get no activation toast here; their message comes
                            // from completeFormPaidSubmission instead.
                            if (!ProductType.isFormPendingTag(tags)) {
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.content_activated),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            return@observe
                        }

                        var trackingCode = details.authenticateCode ?: ""
                        // Only the part after refId= is kept as the stored reference; for example
                        // abc?refId=123 gives 123, while the full code is still used for the
                        // redirect.
                        val refId = if (trackingCode.contains("refId=")) {
                            trackingCode.substringAfter("refId=")
                        } else {
                            trackingCode
                        }

                        // A wallet top-up asked for by the wallet sheet keeps both sheets open and
                        // stores no tile row: the tile is bought from the wallet by the deferred
                        // purchase once the server reports the new balance.
                        if (childFragmentManager.findFragmentByTag(WALLET_PAYMENT_TAG) != null) {
                            viewModel.paymentPageRedirect(trackingCode)
                            return@observe
                        }

                        // Stored as PENDING with the reference, so the purchase is recorded before
                        // the user leaves for the payment page.
                        viewModel.insertBuyTileToDB(
                            tile,
                            BuyTileStatus.PENDING.value,
                            refId
                        )

                        if (ProductType.isFormPendingTag(tile.tags)) {
                            // The form's success message is kept in preferences so it can be shown
                            // after the external payment returns.
                            MSharePk.putString(
                                requireContext().applicationContext,
                                "pendingFormPaymentSuccessMsg",
                                tile.formSuccessMessage ?: ""
                            )
                        }

                        // Dismisses before redirecting, so the sheet is gone when the payment page
                        // opens.
                        dismiss()
                        viewModel.paymentPageRedirect(trackingCode)
                    }
                }

                is Resource.Error -> {
                    mBinding.redirectingToPayment = false
                    // The error message and any data are logged and the message is shown in a long
                    // toast.
                    Log.e("PAYMENT_ERROR", "message = ${resource.message}")
                    Log.e("PAYMENT_ERROR", "data = ${resource.data}")
                    Toast.makeText(
                        requireContext(),
                        "خطا: ${resource.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * A true frameStatus restores the normal frame and grey hint; false shows the error frame,
     * clears the typed text and uses a red hint. The default hint is the add-code text.
     */
    fun changeStatusDiscountDrawable(buttonStatus: Boolean = false, frameStatus: Boolean, hintText: String = "افزودن کد تخفیف") {
        if (frameStatus) {
            with(mBinding.flEditDiscountCode){
                background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_edittext)
            }
            with(mBinding.eTvDiscountCode){
                setHintTextColor(ContextCompat.getColor(requireContext(), R.color.grey_400))
                hint = hintText
            }
        }else{
            with(mBinding.flEditDiscountCode) {
                background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_error_edittext)
            }
            with(mBinding.eTvDiscountCode) {
                mBinding.eTvDiscountCode.text.clear()
                setHintTextColor(ContextCompat.getColor(requireContext(), R.color.red_500))
                hint = hintText
            }
        }
    }

    internal fun updateFinalPriceUI() {
        // The checked discount price replaces the tile price when present, and store orders add
        // shipping on top.
        val basePrice = checkDiscountDetails?.price ?: tile.price
        val baseWithShipping = basePrice + if (isStoreCheckout()) tile.storeShippingRial else 0L
        // Score lowers the price but never below zero: 520000 minus 100000 gives 420000, while
        // 520000 minus 600000 gives 0.
        finalPrice =
            if (isScoreUsed) {
                val remaining = baseWithShipping - scoreValueInRials
                if (remaining < 0) 0L else remaining
            } else {
                baseWithShipping
            }

        // The struck-through price always shows the undiscounted goods price plus shipping, not
        // the coupon price.
        val goodsWithShip = goodsPriceWithShipping()

        // The struck-through price is shown only when a discount or score changes the price.
        if (checkDiscountDetails == null && !isScoreUsed) {
            mBinding.tvRealPrice.visibility = View.GONE
        } else {
            mBinding.tvRealPrice.visibility = View.VISIBLE
            mBinding.tvRealPrice.text = (goodsWithShip / 10).toString()
            mBinding.tvRealPrice.paintFlags =
                mBinding.tvRealPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The final amount is shown in toman; for example 420000 shows as 42000.
        mBinding.tvFinalPrice.text = (finalPrice / 10).toString()

        mBinding.showDiscount = checkDiscountDetails != null || false

        // The percent badge is refreshed only for a positive percent; a zero percent leaves its
        // previous text.
        checkDiscountDetails?.let {
            if (it.percent > 0) {
                mBinding.tvDiscount.text = "${it.percent}%"
                mBinding.tvDiscount.setTextColor(Color.WHITE)
                mBinding.tvDiscount.bringToFront()
            }
        }
    }

    private fun observeStoreCheckoutResponse() {
        // Paid orders end with a toast and dismissal; unpaid ones redirect when a payment token
        // exists and otherwise report that an invoice was made.
        viewModel.storeCheckoutResponse.observe(viewLifecycleOwner) { res ->
            when (res) {
                is Resource.Loading -> mBinding.redirectingToPayment = true
                is Resource.Success -> {
                    mBinding.redirectingToPayment = false
                    // A success without a body is ignored and leaves the sheet open.
                    val body = res.data ?: return@observe
                    if (body.paid) {
                        Toast.makeText(
                            requireContext(),
                            body.msg ?: "پرداخت موفق",
                            Toast.LENGTH_LONG
                        ).show()
                        dismiss()
                        return@observe
                    }
                    // The token is read from the top level first and from the nested data object
                    // only when the top level has none.
                    val atu = body.atu ?: body.data?.atu
                    if (!atu.isNullOrBlank()) {
                        dismiss()
                        viewModel.paymentPageRedirect(atu)
                    } else {
                        Toast.makeText(
                            requireContext(),
                            body.msg ?: "فاکتور ساخته شد",
                            Toast.LENGTH_LONG
                        ).show()
                        dismiss()
                    }
                }
                is Resource.Error -> {
                    // Failure keeps the sheet open so the user can try another payment method.
                    mBinding.redirectingToPayment = false
                    Toast.makeText(
                        requireContext(),
                        res.message ?: "پرداخت انجام نشد",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Posts the adjust-nothing request to the default EventBus while the sheet is visible.
        EventBus.getDefault().post(PushEvent("SET_SOFT_INPUT_ADJUST_NOTHING"))
    }


    override fun onStop() {
        // Posts the pan request before super.onStop, pairing it with the event sent in onStart.
        EventBus.getDefault().post(PushEvent("SET_SOFT_INPUT_ADJUST_PAN"))
        super.onStop()
    }

}
