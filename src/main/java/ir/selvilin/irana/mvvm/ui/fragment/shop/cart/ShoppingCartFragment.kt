/*
 * Shows the shopping cart for one product type, lets the user change quantities or swipe items
 * away, and works out how much of the cart can be paid with points before an invoice is requested.
 * onViewCreated builds a ShoppingCartViewModel over a repository on the injected shop database and
 * observes two results: the cart list and the invoice response. Each cart emission reloads
 * settings and profile off the main thread, recomputes the point-payment figures into the binding
 * and rebinds the buttons. A successful invoice updates stored products, posts a header event and
 * opens the receipt screen. newInstance puts productType in the fragment's arguments.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FragmentShoppingCartBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.repository.shop.ShoppingCartRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartFragment
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.showSnackBar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

@AndroidEntryPoint(BaseFragment::class)
class ShoppingCartFragment @Inject constructor() : Hilt_ShoppingCartFragment() {

    lateinit var mBinding: FragmentShoppingCartBinding
    private var myScores = 0
    /**
     * Injected by Hilt, and needed before onViewCreated because the repository is built from it.
     */
    @Inject
    lateinit var shopDb: ShopDatabase
    lateinit var shoppingAdapter: ShoppingCartAdapter
    lateinit var shoppingCartViewModel: ShoppingCartViewModel
    /** The type this cart shows, kept in the arguments so that a recreated fragment keeps it. */
    private val productType: String get() = arguments?.getString("productType").orEmpty()

    /**
     * These values live in the companion, so every instance shares them.
     */
    companion object {
        lateinit var profile: Profile
        lateinit var settings: Settings

        /**
         * The type travels in the arguments Bundle.
         */
        fun newInstance(type: String = ""): ShoppingCartFragment {
            val args = Bundle()
            args.putString("productType", type)
            val fragment = ShoppingCartFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentShoppingCartBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val shopRepository = ShoppingCartRepository(shopDb)
        val factory = BaseViewModelFactory(
            MApp.applicationContext(),
            shopRepository
        )
        // The factory is called directly rather than through a provider, so each new view gets a
        // fresh view model.
        shoppingCartViewModel = factory.create(ShoppingCartViewModel::class.java)

        // Must run before any list is submitted, since the observer and the swipe callback both
        // read the lateinit shoppingAdapter.
        setupShoppingRecycler()
        shoppingCartViewModel.getShoppingList(productType)

        // Rows can be dragged up or down and swiped right only; onMove reports success without
        // touching the list.
        val itemTouchHelperCallBack =
            object :
                ItemTouchHelper.SimpleCallback(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                    ItemTouchHelper.RIGHT
                ) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The position is read at swipe time and used to index the differ's current
                    // list, whose items are cast to Product.
                    val position = viewHolder.adapterPosition
                    val product = shoppingAdapter.differ.currentList[position] as Product
                    // Confirming deletes through the view model; cancelling redraws the row so the
                    // swiped view returns to its place.
                    showMessage(
                        requireContext(),
                        null,
                        "آیا از حذف ${product.productName} از سبد خرید مطمئن هستید؟",
                        getString(R.string.ok),
                        getString(R.string.no),
                        {
                            shoppingCartViewModel.deleteFormShoppingList(product)
                        },
                        {
                            shoppingAdapter.notifyItemChanged(position)
                        }
                    )

                }
            }

        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallBack)
        itemTouchHelper.attachToRecyclerView(mBinding.rvShoppingList)
        // A null result is not submitted to the adapter; an empty list gives point fields of 0.
        shoppingCartViewModel.shoppingList.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                shoppingAdapter.differ.submitList(result)
            }

            // Example: percentOfPointsAllowed 20, price 15000, count 2 gives 20*15000/100*2 =
            // 6000. With score 50 and scoreEquivalent 100, scoreToMoney is 5000, so finalPrice is
            // capped at 5000 and scoreToPay is 50. Integer division truncates after the percentage
            // step.
            var finalPrice = 0
            var scoreToMoney = 0
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                val settingsDao = MApp.database!!.getAppDao()
                val profileDao = MApp.database!!.getProfileDao()
                // The DAO reads run on the IO dispatcher; the binding writes after them resume on
                // the main thread. The results are stored in the shared companion fields.
                withContext(Dispatchers.IO) {
                    settings = settingsDao.getSettings() ?: Settings(scoreEquivalent = 0)
                    profile = profileDao.getProfile()
                }

                // The payable-by-points total is summed over every product first, then capped at
                // what the user's points are worth.
                result.forEach { product ->
                    finalPrice += product.percentOfPointsAllowed * product.productPrice.toInt() / 100 *
                        product.productCount
                }
                run {
                    scoreToMoney = (profile.score ?: 0) * settings.scoreEquivalent!!
                    if (settings.scoreEquivalent!! > 0 ) {
                        // For a positive product this holds once scoreToMoney reaches 10; below
                        // that, paying with points is turned off but the totals are still shown.
                        if (scoreToMoney/10 > 0)
                        {
                            if(scoreToMoney < finalPrice)
                                finalPrice = scoreToMoney
                            mBinding.scorePayEnable = true
                            mBinding.totalScoreToMoney = finalPrice
                            mBinding.scoreName = settings.coinName
                            mBinding.scoreToPay = finalPrice / settings.scoreEquivalent!!
                        }
                        else
                        {
                            mBinding.scorePayEnable = false
                            mBinding.totalScoreToMoney = finalPrice
                            mBinding.scoreName = settings.coinName
                            mBinding.scoreToPay = finalPrice / settings.scoreEquivalent!!
                        }
                    }
                    else
                    {
                        // A zero or negative scoreEquivalent hides the whole points section.
                        mBinding.rlScoreToPayContainer.visibility = View.GONE
                    }
                }

                mBinding.loading = false
                // Falls back to the score string when coinName is null or empty.
                mBinding.coinName =
                    settings.coinName?.ifEmpty { getString(R.string.score) }
                        ?: getString(R.string.score)

                // Carts of the SCORE type never offer point payment, whatever was computed above.
                if(productType == ProductType.SCORE.eName)mBinding.rlScoreToPayContainer.visibility = View.GONE

                // These listeners are set again on every cart emission, replacing the previous
                // ones.
                mBinding.btnShopGoProfile.setOnClickListener {
                    // The request result arrives through the invoice observer below.
                    shoppingCartViewModel.getInvoiceDetails(
                        productType,
                        mBinding.chScoreToPay.isChecked
                    )
                }

                // The box toggles only when scorePayEnable is true. When it is false a snackbar is
                // shown, and while it is still null (before the first computation) nothing
                // happens.
                mBinding.chScoreToPay.setOnClickListener {
                    if (mBinding.scorePayEnable != null) {
                        if (mBinding.scorePayEnable!!) {
                            mBinding.chScoreToPay.isChecked = !mBinding.chScoreToPay.isChecked
                        } else
                            showSnackBar(
                                requireContext(),
                                mBinding.clRootLayout,
                                "${(settings.coinName ?: getString(R.string.score))} ${getString(R.string.not_enough_score)}",
                                0
                            )
                    }
                }
                // Gives the surrounding row the same behaviour as tapping the box itself.
                mBinding.llScoreToPayCtn.setOnClickListener {
                    if (mBinding.scorePayEnable != null) {
                        if (mBinding.scorePayEnable!!) {
                            mBinding.chScoreToPay.isChecked = !mBinding.chScoreToPay.isChecked
                        } else
                            showSnackBar(
                                requireContext(),
                                mBinding.clRootLayout,
                                "${(settings.coinName ?: getString(R.string.score))} ${getString(R.string.not_enough_score)}",
                                0
                            )
                    }
                }
                // Applies the binding changes at once instead of waiting for the next frame.
                mBinding.executePendingBindings()

            }
            if (result.isNullOrEmpty()) {
            }
        }

        shoppingCartViewModel.invoiceDetailResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    mBinding.loading = false
                    response.data?.let {
                        // Stores the products and invoice code returned by the server before
                        // moving on to the receipt.
                        shoppingCartViewModel.updateProducts(
                            it.invoiceResDetails.invoiceResDetailsProducts,
                            it.invoiceResDetails.invoiceCode
                        )

                        // Only fields marked with Expose are written into the JSON payload.
                        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                        val tileAdapterModel = TileAdapterModel()
                        tileAdapterModel.title = "ثبت نهایی و پرداخت"
                        // The new header entry takes the server id of the last page in history.
                        tileAdapterModel.serverId =
                            MApp.dataParser.pageHistory!![MApp.dataParser.pageHistory!!.size - 1].serverId
                        EventBus.getDefault()
                            .post(LoadAppEvent("SET_HEADER_ADD_HISTORY", gson.toJson(tileAdapterModel)))
                        // The receipt screen gets the same type, the invoice details and the
                        // point-payment choice made here.
                        mFragmentNavigation.pushFragmentSaveCurrent(
                            ReceiptCartFragment.newInstance(
                                productType,
                                it.invoiceResDetails,
                                mBinding.chScoreToPay.isChecked
                            )
                        )
                    }
                    mBinding.executePendingBindings()
                }
                is Resource.Loading -> {
                    // Shows the loading state while the invoice request is in flight.
                    mBinding.loading = true
                    mBinding.executePendingBindings()
                }
                is Resource.Error -> {
                    // On failure the loading state is cleared, so the user can press the button
                    // again.
                    showSnackBar(requireContext(), mBinding.clRootLayout, getString(R.string.send_error), 0)
                    mBinding.loading = false
                    mBinding.executePendingBindings()
                }
            }

        }
    }

    /**
     * Passed by reference to the adapter, which calls it for a row's increase action.
     */
    private fun increaseProductCount(product: Product) {
        shoppingCartViewModel.increaseProductCount(product)
    }

    private fun decreaseProductCount(product: Product) {
        shoppingCartViewModel.decreaseProductCount(product)
    }

    /**
     * Count changes from the adapter go to the view model, and the cart observer picks up their
     * effects.
     */
    private fun setupShoppingRecycler() {
        shoppingAdapter =
            ShoppingCartAdapter(
                ::increaseProductCount,
                ::decreaseProductCount
            )
        mBinding.shoppingAdapter = shoppingAdapter
    }
}
