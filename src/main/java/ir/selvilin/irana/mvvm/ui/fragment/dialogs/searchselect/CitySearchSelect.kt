/*
 * A bottom sheet that loads a province's cities once through SearchSelectViewModel and filters
 * them on the device as the user types. newInstance puts the province id into the arguments.
 * onViewCreated reads it, builds the view model through BaseViewModelFactory, opens the sheet
 * fully on the first layout, wires the search box, and fetches only when the id is not empty. The
 * fetched list stays in cities. Each text change and each fresh result goes through showFiltered,
 * which submits the matching cities to the adapter's differ.
 */
package ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.DialogSearchSelectBinding
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.ItemValue
import ir.selvilin.irana.mvvm.data.repository.dialogs.searchselect.SearchSelectRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.Resource

/**
 * City picker of a province: the cities come from the server once (api/Province/GetCitiesList)
 * and the search box filters them on the device. Picking a city reports it and closes the sheet.
 */
class CitySearchSelect(
    var onSearchSelectResultSelect: ((ItemValue) -> Unit)? = null
) : BottomSheetDialogFragment() {

    lateinit var mBinding: DialogSearchSelectBinding
    lateinit var searchSelectViewModel: SearchSelectViewModel
    lateinit var searchSelectAdapter: SearchSelectAdapter
    /**
     * Empty when no arguments were set; then no fetch starts and the list stays empty.
     */
    private var provinceId = ""
    /**
     * The full server list. Filtering never changes it, so clearing the query shows every city
     * again.
     */
    private var cities: List<ItemValue> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tapping outside the sheet dismisses it.
        dialog?.setCanceledOnTouchOutside(true)
        mBinding = DialogSearchSelectBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        provinceId = arguments?.getString(ARG_PROVINCE_ID).orEmpty()
        val viewModelFactory = BaseViewModelFactory(
            MApp.applicationContext(),
            SearchSelectRepository()
        )
        // The factory is called directly, so this instance is not kept in a ViewModelStore and
        // lives only with this view.
        searchSelectViewModel = viewModelFactory.create(SearchSelectViewModel::class.java)

        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call, so the sheet is expanded once and not again on later
                // layout passes.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val bottomSheet = (dialog as? BottomSheetDialog)
                    ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
                if (bottomSheet != null) {
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    // Fully expanded with a peek height of 0, the sheet has no half-open collapsed
                    // height to rest at.
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior.peekHeight = 0
                }
            }
        })

        // The callback runs before dismiss, so the caller receives the city while the sheet is
        // still attached.
        searchSelectAdapter = SearchSelectAdapter {
            onSearchSelectResultSelect?.invoke(it)
            dismiss()
        }
        mBinding.searchSelectAdapter = searchSelectAdapter

        mBinding.apply {
            loading = false
            showClose = false
            edSearchQuery.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // showClose drives the clear button through data binding. It is true for any
                    // non-empty text, spaces included, even though showFiltered trims the query.
                    showClose = s.toString().isNotEmpty()
                    showFiltered(s.toString())
                }
            })
            // The close button dismisses the sheet without reporting any city.
            btnSearchClose.setOnClickListener { this@CitySearchSelect.dismiss() }
            btnClearSearch.setOnClickListener { edSearchQuery.setText("") }
            executePendingBindings()
        }

        searchSelectViewModel.citySearchSelectList.observe(viewLifecycleOwner, Observer { response ->
            when (response) {
                is Resource.Loading -> mBinding.loading = true
                is Resource.Success -> {
                    mBinding.loading = false
                    cities = response.data.orEmpty()
                    // Filters against the text already typed, so a query entered before the list
                    // arrived still applies.
                    showFiltered(mBinding.edSearchQuery.text.toString())
                }
                is Resource.Error -> mBinding.loading = false
            }
            // Applies the loading flag at once rather than on the next frame.
            mBinding.executePendingBindings()
        })

        if (provinceId.isNotEmpty()) searchSelectViewModel.citySearchQuery(provinceId)
    }

    private fun showFiltered(query: String) {
        // Trimmed and matched case-insensitively anywhere in the name: " teh" matches "Tehran",
        // and a query of only spaces shows every city.
        val q = query.trim()
        // The differ compares the new subset with the shown one, so typing updates only the rows
        // that change.
        searchSelectAdapter.differ.submitList(
            if (q.isEmpty()) cities else cities.filter { it.text.contains(q, ignoreCase = true) }
        )
    }

    companion object {
        private const val ARG_PROVINCE_ID = "provinceId"

        /**
         * The province id travels in the arguments; the callback is passed to the constructor and
         * kept only in its field.
         */
        fun newInstance(
            provinceId: String,
            formMakerFieldData: FormMakerFieldData,
            onSearchSelectResultSelect: ((ItemValue) -> Unit)?
        ): CitySearchSelect {
            return CitySearchSelect(onSearchSelectResultSelect).apply {
                arguments = Bundle().apply {
                    putString(ARG_PROVINCE_ID, provinceId)
                    putString("fieldName", formMakerFieldData.fieldName)
                }
            }
        }
    }
}
