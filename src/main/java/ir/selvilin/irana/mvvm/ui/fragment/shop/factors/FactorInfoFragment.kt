/*
 * Shows one invoice's details. It reads the invoice id from its arguments, builds the repository,
 * factory and view model by hand, then observes factorDetails and fills the header text views and
 * the item list on each Success. The database comes from Hilt field injection and the network api
 * from RetrofitInstance, and both go into ShoppingFactorsRepository. setupRecyclerView has to run
 * before the observer can fire, because the Success branch hands items to factorsInfoAdapter.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import dagger.hilt.android.AndroidEntryPoint

import ir.selvilin.irana.databinding.BottomSheetFactorInfoBinding
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.util.Resource

import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class FactorInfoFragment : Hilt_FactorInfoFragment() {

    /**
     * binding, viewModel and factorsInfoAdapter are lateinit: binding is set in onCreateView and
     * the other two in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BottomSheetFactorInfoBinding
    private lateinit var viewModel: FactorInfoViewModel
    private lateinit var factorsInfoAdapter: FactorsInfoAdapter

    // ۱. تزریق مستقیم دیتابیس در اینجا
    @Inject
    lateinit var shopDb: ShopDatabase

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetFactorInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no FACTOR_ID argument the method returns right after the toast, so no view model is
        // created and nothing is fetched.
        val factorId = arguments?.getString("FACTOR_ID")
        if (factorId == null) {
            Toast.makeText(context, "خطا: شماره فاکتور یافت نشد", Toast.LENGTH_LONG).show()
            return
        }

        // ۲. راه‌اندازی ریسایکلر قبل از ویومدل
        setupRecyclerView()
        setupViewModel()

        // ۳. مشاهده دیتا (بدون محاسبات سنگین، فقط نمایش)
        viewModel.factorDetails.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> {
                }
                is Resource.Success -> {
                    // A Success holding null data leaves every view unchanged.
                    resource.data?.let { detail ->
                        // نمایش اطلاعات کلی
                        binding.tvFactorDate.text = "تاریخ: ${detail.factorDate}"
                        binding.tvFactorSerialNumber.text = "سریال: ${detail.factorSerial}"
                        binding.tvFactorTotalCost.text = "مبلغ نهایی: ${detail.factorFee} تومان"


                        // An optional line is added only for a non-blank value. For example, with
                        // storeStatusText null and storeTrackingCode "123", the text has two
                        // lines: the payment type, then the tracking label followed by 123.
                        binding.tvPaymentType.text = buildString {
                            append("نحوه پرداخت: ")
                            append(detail.paymentType)
                            // نمایش فیلدهای اختیاری اگر وجود داشتند
                            if (!detail.storeStatusText.isNullOrBlank()) {
                                append("\nوضعیت سفارش: ")
                                append(detail.storeStatusText)
                            }
                            if (!detail.storeTrackingCode.isNullOrBlank()) {
                                append("\nپیگیری: ")
                                append(detail.storeTrackingCode)
                            }
                        }


                        // Each Success replaces the adapter's list with this invoice's items.
                        factorsInfoAdapter.differ.submitList(detail.items)
                    }
                }
                is Resource.Error -> {
                    Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        // شروع عملیات (واکشی از سرور)
        viewModel.fetchFactorDetails(factorId)
    }

    private fun setupRecyclerView() {
        factorsInfoAdapter = FactorsInfoAdapter()
        binding.rcFactorInfoList.apply {
            adapter = factorsInfoAdapter
        }
    }

    private fun setupViewModel() {
        // ۴. ساخت دستی Repository و Factory
        val api = RetrofitInstance.api

        // ساخت مخزن با دیتابیسی که با @Inject گرفتیم
        val repository = ShoppingFactorsRepository(shopDb, api)

        val application = requireActivity().application

        // ساخت فکتوری دستی
        val viewModelProviderFactory = FactorInfoViewModelFactory(
            application, repository
        )

        // The fragment is the store owner, so the factory is used only when its store holds no
        // FactorInfoViewModel yet. Otherwise the existing instance is returned, and the repository
        // built above goes unused.
        viewModel = ViewModelProvider(this, viewModelProviderFactory)
            .get(FactorInfoViewModel::class.java)
    }
}
