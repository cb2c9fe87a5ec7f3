/*
 * Shows a bottom sheet for picking one ItemValue from a list that starts as the choices parsed
 * from form field data and is replaced by server search results as the user types. newInstance
 * writes the field id, the filter pair and the parsed choices into companion fields shared by
 * every instance, so it has to run before the view is created. Typed text is debounced through
 * mHandler into the view model's searchQuery, and the observed searchSelectList drives the loading
 * flag and the adapter's list. Picking a row hands the item to onSearchSelectResultSelect and
 * closes the sheet.
 */
package ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect

import android.os.Bundle
import android.os.Handler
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
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormChoiceItemsParser
import ir.selvilin.irana.mvvm.util.Resource

class SearchSelectDialog(
    var onSearchSelectResultSelect: ((ItemValue) -> Unit)? = null
) : BottomSheetDialogFragment() {

    private val mHandler: Handler = Handler()

    lateinit var mBinding: DialogSearchSelectBinding
    lateinit var searchSelectViewModel: SearchSelectViewModel
    lateinit var searchSelectAdapter: SearchSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.setCanceledOnTouchOutside(true)
        mBinding = DialogSearchSelectBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repository = SearchSelectRepository()
        val viewModelFactory = BaseViewModelFactory(
            MApp.applicationContext(),
            repository
        )
        // Created straight from the factory rather than through a ViewModelProvider.
        searchSelectViewModel = viewModelFactory.create(SearchSelectViewModel::class.java)

        // Bottom sheet
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Removed first so the sheet is set up only on the first layout pass, not on every
                // later relayout.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val dialog = this@SearchSelectDialog.dialog
                val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
                if (bottomSheet != null) {
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    // Opens fully expanded; a peek height of 0 makes the collapsed state hide the
                    // sheet, which SearchSelectBottomSheetCallback turns into a dismiss.
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior.peekHeight = 0
                    bottomSheetBehavior.addBottomSheetCallback(SearchSelectBottomSheetCallback(this@SearchSelectDialog))
                }
            }
        })

        setupSearchSelectRecycler()

        // With no local choices but a field id present, the full list is fetched up front with an
        // empty query and the stored filter.
        if((searchItemValues.isEmpty()) && fieldId.isNotEmpty()){
            searchSelectViewModel.searchQuery(fieldId, "", filterElementId, filterValue)
        }

        mBinding.apply {
            loading = false
            showClose = false
            // Debounce the query while the user is typing
            edSearchQuery.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each change cancels the pending search and reschedules it, so typing "a"
                    // then "ab" 200 ms apart runs one search for "ab", 600 ms after the last key.
                    mHandler.removeCallbacks(searchRunnable)
                    mHandler.postDelayed(searchRunnable, 600)
                }

                override fun afterTextChanged(s: Editable?) {}

            })

            edSearchQuery.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Sets the showClose binding variable to true only while the box holds text.
                    showClose = s.toString().isNotEmpty()
                }
            })
            executePendingBindings()

            btnSearchClose.setOnClickListener {
                this@SearchSelectDialog.dismiss()
            }

            btnClearSearch.setOnClickListener {
                // Clearing the text also fires both watchers, so the debounced runnable reposts
                // the local list again 600 ms later.
                edSearchQuery.setText("")
                searchSelectAdapter?.differ?.submitList(searchItemValues)
            }

        }

        // Loading and Error only toggle the loading flag; on Error the adapter keeps whatever list
        // it showed before.
        searchSelectViewModel.searchSelectList.observe(viewLifecycleOwner, Observer { response->
            if (response is Resource.Loading) {
                mBinding.loading = true
                mBinding.executePendingBindings()
            } else if (response is Resource.Success) {
                mBinding.loading = false
                mBinding.executePendingBindings()

                response.data?.let { searchSelectResponse ->
                    searchSelectAdapter.differ.submitList(searchSelectResponse.searchSelectData)
                }
            } else if (response is Resource.Error) {
                mBinding.loading = false
                mBinding.executePendingBindings()
            }
        })



    }

    private fun setupSearchSelectRecycler() {
        // A tapped row is handed to the caller and then the sheet is dismissed.
        searchSelectAdapter = SearchSelectAdapter() {
            onSearchSelectResultSelect?.invoke(it)
            dismiss()
        }
        mBinding.searchSelectAdapter = searchSelectAdapter
        // Starts with the locally parsed choices before any search has run.
        searchSelectAdapter.differ.submitList(searchItemValues)
    }

    private val searchRunnable = Runnable {
        // Reads the text as it is when the delay ends, not when it was scheduled; an empty box
        // restores the local choices instead of querying.
        if (mBinding.edSearchQuery.text.toString().isNotEmpty()) {
            searchSelectViewModel.searchQuery(fieldId,mBinding.edSearchQuery.text.toString(), filterElementId, filterValue)
        }else {
            searchSelectAdapter.differ.submitList(searchItemValues)
        }
    }

    companion object {
        /**
         * These companion values are shared by all instances and overwritten by each newInstance
         * call; onViewCreated and the search runnable read them.
         */
        var fieldId=""
        var filterElementId=""
        var filterValue=""
        private var searchItemValues: List<ItemValue> = mutableListOf()

        fun newInstance(
            id: String,
            formMakerFieldData: FormMakerFieldData,
            onSearchSelectResultSelect: ((ItemValue) -> Unit)?,
            filterElementId: String = "",
            filterValue: String = ""
        ): SearchSelectDialog {
            // A parse failure leaves an empty local list, which makes onViewCreated fetch from the
            // server when fieldId is set.
            searchItemValues = try {
                FormChoiceItemsParser.parse(formMakerFieldData)
            } catch (e: Exception) {
                emptyList()
            }
            // All inputs go to companion fields or the constructor; the argument bundle stays
            // empty.
            val args = Bundle()
            fieldId=id
            this@Companion.filterElementId = filterElementId
            this@Companion.filterValue = filterValue
            val fragment = SearchSelectDialog(onSearchSelectResultSelect)
            fragment.arguments = args
            return fragment
        }
    }

}
