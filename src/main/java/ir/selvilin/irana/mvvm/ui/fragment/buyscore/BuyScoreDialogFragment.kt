/*
 * Shows a bottom dialog where the user picks how many score coins to buy, prices the choice, and
 * sends the cart to a score-type shopping cart screen. The chosen Product and the loaded Settings
 * live in companion fields shared by every instance, so newInstance must run before the dialog is
 * shown. Plus, minus and typed input all follow the same path: update the bound count and price,
 * copy them onto the product, then save it through the view model. Bar colour from the view model
 * restyles the action buttons once the view exists.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buyscore

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.databinding.FrgBtmDlgBuyScoreBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.repository.buyscore.BuyScoreRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartFragment
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Hilt-injected dialog; the shop database comes from injection, while the main database and app
 * context are taken from MApp.
 */
@AndroidEntryPoint(BaseBottomDialogFragment::class)
class BuyScoreDialogFragment @Inject constructor() : Hilt_BuyScoreDialogFragment() {

    /**
     * Assigned in onCreateView, so only views created after that step may touch it.
     */
    lateinit var mBinding: FrgBtmDlgBuyScoreBinding
    /**
     * Built by hand in onViewCreated from a repository over shopDb and the MApp database, not
     * obtained from a provider.
     */
    lateinit var buyScoreViewModel: BuyScoreViewModel
    /**
     * Step added or removed per button press, fixed once the settings have loaded.
     */
    var scorePlusCount: Int = 1

    @Inject
    lateinit var shopDb: ShopDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates after the process was killed finds the companion empty,
        // so each instance puts back the product its arguments hold.
        arguments?.getSerializable("product")?.let { product = it as Product }
        setStyle(STYLE_NORMAL, R.style.MyBottomDialogStyle)
    }

    /**
     * The step follows the settings, so it is worked out once they have loaded.
     */
    private fun updateScorePlusCount() {
        scorePlusCount =
            if (settings.scorePlusValue!! < settings.scoreEquivalent!!)
                // Integer division. With scorePlusValue 250 and scoreEquivalent 1000 the step is
                // 4, and with 300 it is 3. Zero or negative scorePlusValue divides by
                // scoreEquivalent itself, giving 1.
                settings.scoreEquivalent!! / when {
                    settings.scorePlusValue!! > 0 -> settings.scorePlusValue!!
                    else -> settings.scoreEquivalent!!
                }
            else
                1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FrgBtmDlgBuyScoreBinding.inflate(inflater, container, false)
        return mBinding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val buyScoreRepository =
            BuyScoreRepository(shopDb, MApp.database!!)
        val application = MApp.applicationContext()

        buyScoreViewModel =
            BaseViewModelFactory(application, buyScoreRepository).create(BuyScoreViewModel::class.java)

        buyScoreViewModel.loadBarColor()
        observeBarColor()

        // Old score products are removed before the current one is added, leaving one score item
        // for the count updates that follow.
        buyScoreViewModel.deleteScoreProducts()
        buyScoreViewModel.addScoreToProduct(product)

        GlobalScope.launch(Dispatchers.Main) {
            val appDao = MApp.database!!.appDao
            val profileDao = MApp.database!!.profileDao
            // Both reads run on the IO dispatcher and then replace the shared companion fields.
            // Without stored settings there is no price, so the inputs stay unwired.
            settings = withContext(Dispatchers.IO) {
                profile = profileDao.getProfile()
                appDao.getSettings()
            } ?: return@launch
            // The step, the coin name and the inputs all read the settings, so they are set up
            // only once these have loaded.
            updateScorePlusCount()
            mBinding.coinName = settings.coinName
            // The dialog opens on the product's count (1 from AddToShopping) and its price.
            mBinding.coinCount = product.productCount.coerceAtLeast(1)
            mBinding.price = (mBinding.coinCount * settings.scoreEquivalent!! / 10)
            setupScoreInputs()
        }
    }

    /**
     * Plus, minus, typed input and the cart button; each needs the loaded settings.
     */
    private fun setupScoreInputs() {
        mBinding.btnIncreaseScore.setOnClickListener {
            mBinding.coinCount = mBinding.coinCount + scorePlusCount
            // Integer price: 4 coins at scoreEquivalent 1000 gives 4 * 1000 / 10 = 400.
            mBinding.price = (mBinding.coinCount * settings.scoreEquivalent!! / 10)
            mBinding.executePendingBindings()

            product.productCount = mBinding.coinCount

            product.productPrice = settings.scoreEquivalent.toString()

            buyScoreViewModel.updateScoreProductCount(product)
        }

        mBinding.btnDecreaseScore.setOnClickListener {
            // Never drops below 1. With count 3 and step 4 the result would be -1, so it becomes
            // 1.
            mBinding.coinCount =
                ((mBinding.coinCount - scorePlusCount).let { coinCountPrevious ->
                    if (coinCountPrevious <= 1)
                        1
                    else
                        coinCountPrevious
                })
            mBinding.price = (mBinding.coinCount * settings.scoreEquivalent!! / 10)
            mBinding.executePendingBindings()

            product.productCount = mBinding.coinCount

            product.productPrice = settings.scoreEquivalent.toString()

            buyScoreViewModel.updateScoreProductCount(product)
        }

        mBinding.tvScoreCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                var input: String = s.toString()
                // Strips only one leading zero: "05" becomes "5", "007" becomes "07" (parsed as
                // 7), and "0" becomes empty, which the next check turns into 1, as it does a
                // count too long for an Int.
                if (input.startsWith("0"))
                    input = input.substring(1, input.length)
                if (input == "1" || input.toIntOrNull() == null) {
                    input = "1"
                }

                mBinding.coinCount = (input.toInt())
                // Uses the same price formula as the plus and minus buttons, so all three paths
                // stay consistent.
                mBinding.price = (input.toInt() * settings.scoreEquivalent!! / 10)
                product.productCount = input.toInt()
                product.productPrice = settings.scoreEquivalent.toString()
                mBinding.executePendingBindings()
                buyScoreViewModel.updateScoreProductCount(product)
            }
        })

        mBinding.btnGoToCart.setOnClickListener {
            val tileAdapterModel = TileAdapterModel()

            tileAdapterModel.title = "ثبت نهایی و پرداخت"

            // Takes the last history entry's server id only when more than one page is recorded,
            // otherwise 0.
            val serverId = if (MApp.dataParser.pageHistory!!.size > 1) {
                MApp.dataParser.pageHistory!![MApp.dataParser.pageHistory!!.size - 1].serverId
            } else {
                0
            }

            tileAdapterModel.serverId = serverId

            val s = Gson().toJson(tileAdapterModel)

            // The header event gets the title and server id as JSON before the cart screen is
            // pushed.
            EventBus.getDefault().post(LoadAppEvent("SET_HEADER_ADD_HISTORY", s))

            mFragmentNavigation?.dialogPushFragmentSaveCurrent(
                ShoppingCartFragment.newInstance(ProductType.SCORE.eName)
            )

            this.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, which posts the pan mode back while the dialog is hidden.
        EventBus.getDefault().post(PushEvent("SET_SOFT_INPUT_ADJUST_NOTHING"))
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().post(PushEvent("SET_SOFT_INPUT_ADJUST_PAN"))
    }

    /**
     * Needs buyScoreViewModel assigned and the view lifecycle present, so it is called from
     * onViewCreated after the model is built.
     */
    fun observeBarColor() {
        buyScoreViewModel.barColor.observe(viewLifecycleOwner) {
            // Only values that start with "#" and contain no "trans" are applied, and other values
            // keep the existing backgrounds.
            if (it != null && it.isNotEmpty() && !it.contains("trans") && it.startsWith("#")) {
                // One drawable instance is shared by all three buttons, giving them the same
                // colour and 10dp corners.
                val gd = GradientDrawable()
                gd.shape = GradientDrawable.RECTANGLE
                gd.cornerRadius = dip2px(requireContext(), 10f).toFloat()
                gd.setColor(Color.parseColor(it))

                mBinding.btnGoToCart.background = gd
                mBinding.btnDecreaseScore.background = gd
                mBinding.btnIncreaseScore.background = gd
            }
        }
    }

    companion object {
        lateinit var product: Product
        lateinit var settings: Settings
        lateinit var profile: Profile

        /**
         * Stores the product in the shared companion field, and in the arguments for a dialog
         * the system recreates.
         */
        fun newInstance(productObj: Product): BuyScoreDialogFragment {
            product = productObj
            val args = Bundle()
            args.putSerializable("product", productObj)
            val fragment = BuyScoreDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
