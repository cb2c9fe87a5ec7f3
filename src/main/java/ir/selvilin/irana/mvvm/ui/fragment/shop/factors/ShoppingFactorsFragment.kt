/*
 * Shows the user's invoice list. onViewCreated builds the adapter, then the view model with a
 * repository over the injected database and the API. It then observes the view model's LiveData
 * and starts a server fetch. Each Resource state becomes a list update or a toast. Tapping a row
 * opens FactorInfoFragment for that invoice serial after updating the header, the shared page id
 * and the page history.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FrgFactorsListBinding
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.Resource
import javax.inject.Inject

@AndroidEntryPoint(BaseFragment::class)
class ShoppingFactorsFragment @Inject constructor() : Hilt_ShoppingFactorsFragment() {

    private lateinit var mBinding: FrgFactorsListBinding
    private lateinit var factorsViewModel: ShoppingFactorsViewModel
    private lateinit var factorsAdapter: ShoppingFactorsAdapter

    @Inject
    lateinit var shopDb: ShopDatabase

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FrgFactorsListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The activity-scoped MainViewModel is read here so the row click handler sets the page id
        // on the instance the activity shares.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        // Order matters: the observer uses factorsAdapter and factorsViewModel, and the fetch
        // needs the view model, so both setups run first.
        setupRecyclerView()
        setupViewModel()
        observeViewModel()

        // ۱. واکشی کل لیست فاکتورها از سرور
        factorsViewModel.fetchFactorsFromServer()
    }

    private fun setupRecyclerView() {
        factorsAdapter = ShoppingFactorsAdapter { factor ->
            val factorInfoFragment = FactorInfoFragment()
            val bundle = Bundle().apply {
                // FactorInfoFragment receives the serial as a string under the key FACTOR_ID.
                putString("FACTOR_ID", factor.factorSerial)
            }
            factorInfoFragment.arguments = bundle
            val factorInfoTitle = "جزئیات فاکتور ${factor.factorSerial}"
            (activity as? MainActivity)?.setHeaderTitle(factorInfoTitle)
            mainViewModel.pageId = factor.factorSerial
            // A serial that isn't an integer goes into history as id 0, so "A12" gives 0.
            MApp.dataParser.pageHistory!!.add(createTileForHistory(factorInfoTitle, factor.factorSerial.toIntOrNull() ?: 0))
            mFragmentNavigation.pushFragmentSaveCurrent(factorInfoFragment)
        }
        mBinding.rcFactorList.adapter = factorsAdapter
    }

    private fun setupViewModel() {
        // 1. ایجاد Repository با db تزریق شده
        val repository = ShoppingFactorsRepository(shopDb, RetrofitInstance.api)

        // 2. ایجاد ViewModel و Factory آن
        val factory = ShoppingFactorsViewModelFactory(requireActivity().application, repository)
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation, yet
        // the fetch still reruns on each onViewCreated.
        factorsViewModel = ViewModelProvider(this, factory)[ShoppingFactorsViewModel::class.java]
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and the last
        // value is replayed to a new view.
        factorsViewModel.factorsList.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> {
                    // نمایش ProgressBar در صورت نیاز
                }
                is Resource.Success -> {
                    resource.data?.let { factors ->
                        if (factors.isEmpty()) {
                            // An empty list still reaches submitList below, which clears any rows
                            // already shown.
                            Toast.makeText(context, "فاکتوری برای نمایش وجود ندارد", Toast.LENGTH_LONG).show()
                        }
                        factorsAdapter.differ.submitList(factors)
                    }
                }
                is Resource.Error -> {
                    Toast.makeText(context, "خطا: ${resource.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
