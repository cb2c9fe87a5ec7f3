/*
 * Renders a server-defined form as a paged list of input rows, checks it, and sends its values and
 * files through FormMakerViewModel, which holds the shared state: values, pending files, row
 * handles, page numbers, record id and the read-only flag. initialize attaches the LiveData
 * observers and then either builds from module data or requests the form; the data observer
 * resolves profile-backed values, splits province fields and hands off to applyLayerBAndShow,
 * after which refreshFormPageList recomputes formulas and visible rows. A send runs validation,
 * then file uploads until none remain, then the values, then attachment work. The companion's
 * instance points at the latest created or resumed form for static callers.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.controller.utils.FilePathConfig
import ir.selvilin.irana.databinding.FrgFormmakerBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerEventData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.SaveFormDataResponse
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.editprofile.EditProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerBottomDialog
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerConfigs
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.AttachHolderElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormMakerAdapter
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.RepeaterElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.formWorkManager.FormWorkManager
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.FilePicker
import ir.selvilin.irana.mvvm.util.LocationProvider
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.showMessageDialog
import ir.selvilin.irana.mvvm.util.dialogplus.DialogPlus
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern

/**
 * Works either as a full screen with send, draft, wizard and record buttons, or in module mode as
 * a bare embedded form with a transparent background, no padding and no send or record controls.
 * customOnBackPress comes from BaseFragment.CommonFunctions and holds the user on the screen while
 * a send is running.
 */
@AndroidEntryPoint(BaseFragment::class)
class FormMakerFragment : Hilt_FormMakerFragment(), BaseFragment.CommonFunctions {

    /**
     * Declares a single method that returns field names mapped to string values; the companion
     * exposes a function of the same name that builds such a map from the current instance.
     */
    interface FormMakerModuleRel {
        fun getMapValues(): MutableMap<String, String>
    }

    /**
     * Fragment-scoped view model; almost every method reads or writes its maps and flags, so it is
     * the one place where values, pending files, row handles, paging and record state live.
     */
    internal val viewModel by viewModels<FormMakerViewModel>()
    lateinit var mBinding: FrgFormmakerBinding
    private var dialogPlus: DialogPlus? = null
    private var attachHolderElement: AttachHolderElement? = null
    /**
     * Keeps the read-only toast to one showing per loaded record; it is reset whenever form data
     * is applied, a record is opened or a blank record is started.
     */
    var showedReadOnlyToast = false

    lateinit var filePickerBottomDialog: FilePickerBottomDialog
    private var lastFilePickerDataList: List<FilePickerData> = arrayListOf()

    lateinit var formMakerAdapter: FormMakerAdapter
    private var myRecordsAdapter: MyRecordsAdapter? = null

    /**
     * Last keyboard state seen by the insets listener; comparing against it lets repeated insets
     * callbacks with no change do nothing.
     */
    private var imeVisible = false
    /**
     * Set when a single-send record form has no group id yet; the next records response consumes
     * it and opens the first record, or unlocks the form when the list is empty.
     */
    private var pendingAutoOpenExisting = false
    /**
     * Starts true and turns false once the user opens a record or starts a new one, so a later
     * rebuild of a multi-send record form no longer jumps back to the records list.
     */
    private var showRecordsFirst = true
    /**
     * Joined error lines from the last validation run, newline separated; empty when validation
     * passed.
     */
    private var lastValidationSummary: String = ""
    /**
     * allFormFields followed by the footer rows (attach file and empty view), in that order;
     * refreshFormPageList takes the footers from here for the last page.
     */
    var processedFormFields: List<FormMakerFieldData> = arrayListOf()

    // This screen's own configuration, set by newInstance or runInitialize. It lives on the
    // instance, so a module form and a form screen open at the same time keep their own values.
    private var formId = 0
    /**
     * Needed only by purchase forms, whose tile event data is rewritten on send, and by the
     * payment sheet title; it is set only through newInstance.
     */
    private var tile: TileAdapterModel? = null
    private var formBgCoverUrl: String? = null
    private var moduleMode: Boolean = false
    private var moduleFormData: FormMakerData? = null
    /**
     * moduleBuiltData is compared by identity with incoming module data, so a rebuild of the same
     * object reuses moduleExpandedFields instead of appending the attach footer again and
     * re-splitting province fields whose names were already changed.
     */
    private var moduleBuiltData: FormMakerData? = null
    private var moduleExpandedFields: MutableList<FormMakerFieldData> = mutableListOf()
    /**
     * True when the framework created the fragment without newInstance or runInitialize;
     * onViewCreated then skips initialize and waits for runInitialize to configure and build it.
     */
    private var inflateFromTag: Boolean = true
    private var withoutTitle: Boolean = true
    var formMakerEventData = FormMakerEventData()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        mBinding = FrgFormmakerBinding.inflate(inflater, container, false)

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialize reads mBinding and viewLifecycleOwner, so it can only run once the view
        // exists; a tag-inflated form is built later by runInitialize instead.
        if (!inflateFromTag) {
            initialize()
        }
    }

    /**
     * Configures and builds a tag-inflated form. It must be called after the view is created,
     * since initialize uses the binding and viewLifecycleOwner; it leaves tile unset, so purchase
     * sending and the tile-based payment title are not available this way.
     */
    fun runInitialize(
        fData: FormMakerEventData = FormMakerEventData(),
        formBackground: String? = null,
        formDataValue: FormMakerData? = null,
        moduleModeValue: Boolean = false,
        withoutTitleValue: Boolean = true,
    ) {
        inflateFromTag = false
        formId = fData.formId
        formMakerEventData = fData
        formBgCoverUrl = formBackground
        moduleMode = moduleModeValue
        withoutTitle = withoutTitleValue
        moduleFormData = formDataValue
        initialize()
    }

    /**
     * Takes the first valueEls entry keyed groupId and stores it as the record to edit; a value of
     * "12" gives 12, while null or "abc" gives 0, which means no existing record.
     */
    private fun getGroupIdFromValueEls() {
        for (v in formMakerEventData.valueEls) {
            if (v.key == "groupId") {
                viewModel.groupId = v.value?.toIntOrNull() ?: 0
                break
            }
        }
    }

    private fun initialize() {
        // The view model can outlive the view, so a form id it already holds is kept and a
        // recreated view keeps showing the same form.
        if (viewModel.formId == 0)
            viewModel.formId = formId

        getGroupIdFromValueEls()

        // Observers are attached before loadBaseSettings, loadBaseProfile and getFormData start
        // their work; LiveData also replays the latest value to each new observer.
        observeFormDataResponse()
        observeProfileAdditionalStructureData()
        observeSendFormFileStatus()
        observeSendFormFieldsResponse()
        observeFormPaymentComplete()
        observeSendFormAttachFileStatus()
        observeMyRecords()
        viewModel.loadBaseSettings()
        viewModel.loadBaseProfile()
        observeBaseSettings()
        observeCompressComplete()
        setupKeyboardAvoidance()

        mBinding.apply {

            // showSendBtn is a data-binding variable of the layout; module forms hide the send
            // button because the host collects values itself.
            showSendBtn = !moduleMode

            rvFormParent.apply {
                clipToPadding = false
                isNestedScrollingEnabled = true
            }

            if (!formMakerEventData.canAttachExFile)
                btnAttachFile.visibility = View.GONE

            // A non-empty background url shows the cover behind the form; with no url the cover
            // view keeps its layout visibility.
            if (!formBgCoverUrl.isNullOrEmpty()) {
                rlFormBack.visibility = View.VISIBLE
                rlFormBack.loadImage(requireContext(), formBgCoverUrl!!, null, true)
            }

            btnAttachFile.setOnClickListener {
                openFilePicker()
            }

            // Button text falls back to the send_btn string when the event data gives none;
            // applySubmitButtonCustomization may replace it again once server data arrives.
            tvSendBtnText.text = if (!formMakerEventData.sendBtnText.isNullOrEmpty())
                formMakerEventData.sendBtnText
            else
                getString(R.string.send_btn)

            btnSendForm.setOnClickListener {
                submitForm(false)
            }
            btnDraftForm.setOnClickListener {
                submitForm(true)
            }
            btnWizardPrev.setOnClickListener {
                // Going back a page needs no validation; going forward checks only the fields
                // visible on the current page and stops with the error dialog on failure.
                if (viewModel.currentPage > 1) {
                    viewModel.currentPage--
                    refreshFormPageList()
                }
            }
            btnWizardNext.setOnClickListener {
                if (!checkFormValidation(pageOnly = true)) {
                    showMessageDialog(requireActivity(), "", validationDialogMessage(), getString(R.string.yes), null)
                    return@setOnClickListener
                }
                if (viewModel.currentPage < viewModel.maxPage) {
                    viewModel.currentPage++
                    refreshFormPageList()
                }
            }
            btnMyRecords.setOnClickListener {
                showMyRecordsPanel(true)
            }
            btnNewRecord.setOnClickListener {
                // Only multi-send forms may start another record. Starting one clears stored
                // values, repeater rows and row handles, sets groupId 0 so no existing record is
                // targeted, and blanks every processed field so rows rebuild empty.
                if (!viewModel.isMultiSend) {
                    showFormToast(getString(R.string.form_new_not_allowed), isError = true)
                    return@setOnClickListener
                }
                viewModel.groupId = 0
                viewModel.readOnlyExisting = false
                showedReadOnlyToast = false
                viewModel.fieldNameValue.clear()
                viewModel.repeaterRows.clear()
                viewModel.formElements.clear()
                showRecordsFirst = false
                showMyRecordsPanel(false)
                processedFormFields.forEach {
                    it.value = ""
                    it.valueId = ""
                }
                refreshFormPageList()
            }

            // The failure view doubles as a retry button that requests the same form id again.
            incLoadDataFailure.setOnClickListener {
                viewModel.getFormData(viewModel.formId)
            }

            if (moduleMode) {
                rlFormParent.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                rvFormParent.setPadding(0, 0, 0, 0)
            }

            setupFormMakerRecycler()
            setupMyRecordsRecycler()

            // Module forms are built from the data passed in, with no network request for the form
            // structure.
            if (moduleMode && moduleFormData != null) {
                initModuleFormUI(moduleFormData!!)
            } else {
                viewModel.getFormData(viewModel.formId)
            }
        }
    }

    /**
     * A read-only record cannot be sent. The draft choice is stored before validation so that
     * later observer callbacks, which run asynchronously, still know whether this send was a
     * draft.
     */
    private fun submitForm(isDraft: Boolean) {
        if (viewModel.readOnlyExisting) {
            showFormToast(getString(R.string.form_already_submitted_readonly), isError = true)
            return
        }
        viewModel.pendingIsDraft = isDraft
        if (checkFormValidation(isDraft)) {
            sendFormFiles(isDraft)
        } else {
            showMessageDialog(requireActivity(), "", validationDialogMessage(), getString(R.string.yes), null)
        }
    }

    /**
     * With a summary such as «Name»: required, the dialog shows the form_layer_validation_failed
     * string, a newline and that summary; an empty or blank summary shows the string alone.
     */
    private fun validationDialogMessage(): String {
        return if (lastValidationSummary.trim().isNotEmpty())
            getString(R.string.form_layer_validation_failed) + "\n" + lastValidationSummary.trim()
        else
            getString(R.string.form_layer_validation_failed)
    }

    private fun setupMyRecordsRecycler() {
        // Opening a record from the list makes it read-only when the form is not editable, clears
        // values, repeater rows and row handles so nothing from the last record remains, then
        // loads its detail; the second callback asks for confirmation and hands
        // DeleteMyRecordAction the fragment and the item.
        myRecordsAdapter = MyRecordsAdapter({ item ->
            viewModel.groupId = item.groupId
            viewModel.readOnlyExisting = !viewModel.isEditable
            showedReadOnlyToast = false
            showRecordsFirst = false
            showMyRecordsPanel(false)
            viewModel.fieldNameValue.clear()
            viewModel.repeaterRows.clear()
            viewModel.formElements.clear()
            hydrateRecordDetail(item.groupId)
        }, { item ->
            showMessageDialog(
                requireActivity(),
                getString(R.string.form_record_delete),
                getString(R.string.form_record_delete_confirm),
                getString(R.string.yes),
                getString(R.string.no),
                DeleteMyRecordAction(this, item),
            )
        })
        mBinding.rvMyRecords.adapter = myRecordsAdapter
    }

    private fun observeMyRecords() {
        // Errors and loading states are ignored here; a success with null data is treated as an
        // empty list.
        viewModel.myRecordsResponse.observe(viewLifecycleOwner) { res ->
            when (res) {
                is Resource.Success -> {
                    val list = res.data ?: emptyList()
                    myRecordsAdapter?.submit(list)
                    // Bottom buttons are adjusted only while the records panel is open, leaving
                    // the form's own buttons alone when a records reload arrives with the form
                    // showing.
                    if (mBinding.llMyRecordsPanel.visibility == View.VISIBLE) {
                        mBinding.btnNewRecord.visibility =
                            if (viewModel.isMultiSend && !moduleMode) View.VISIBLE else View.GONE
                        mBinding.btnMyRecords.visibility = View.GONE
                        mBinding.btnSendForm.visibility = View.GONE
                        mBinding.btnDraftForm.visibility = View.GONE
                    }

                    // Single-send record forms open the user's first record automatically; with no
                    // record yet the form stays editable and applyReadOnlyUiIfNeeded re-enables
                    // the rows.
                    if (pendingAutoOpenExisting) {
                        pendingAutoOpenExisting = false
                        val existing = list.firstOrNull()
                        if (existing != null) {
                            viewModel.groupId = existing.groupId
                            viewModel.readOnlyExisting = !viewModel.isEditable
                            showedReadOnlyToast = false
                            hydrateRecordDetail(existing.groupId)
                        } else {
                            viewModel.readOnlyExisting = false
                            applyReadOnlyUiIfNeeded()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun setupKeyboardAvoidance() {
        // Reacts only to changes in keyboard visibility: the bottom bar hides while the keyboard
        // is up, and the focused field is scrolled into view after the change.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.rlFormParent) { _, insets ->
            val visible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (visible != imeVisible) {
                imeVisible = visible
                applyBottomBarForKeyboard()
                if (visible) {
                    // The scroll runs once after the next layout pass and again 120 ms later, so a
                    // field is still brought into view if the resized layout settles after the
                    // first attempt.
                    mBinding.rvFormParent.post { scrollFocusedFieldAboveKeyboard() }
                    mBinding.rvFormParent.postDelayed({ scrollFocusedFieldAboveKeyboard() }, 120)
                }
            }
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Asks for an insets dispatch so the listener sees the keyboard state as soon as it is
        // attached.
        ViewCompat.requestApplyInsets(mBinding.rlFormParent)
    }

    /**
     * Module forms leave the bottom bar untouched. While the records panel is open the bar stays
     * hidden whatever the keyboard does; otherwise it is hidden only while the keyboard is shown.
     */
    private fun applyBottomBarForKeyboard() {
        if (moduleMode) return
        if (mBinding.llMyRecordsPanel.visibility == View.VISIBLE) {
            mBinding.llFormBottomBar.visibility = View.GONE
            return
        }
        mBinding.llFormBottomBar.visibility = if (imeVisible) View.GONE else View.VISIBLE
    }

    private fun scrollFocusedFieldAboveKeyboard() {
        if (!isAdded || !imeVisible) return
        val focused = activity?.currentFocus ?: return
        // The rectangle reaches 24 dp below the focused view, so the field ends up with a margin
        // above the keyboard rather than touching it; true asks for an immediate scroll.
        val pad = requireContext().dip2px(24f)
        focused.requestRectangleOnScreen(Rect(0, 0, focused.width, focused.height + pad), true)
    }

    /**
     * Swaps between the records list and the form. Showing the list reloads records and hides form
     * actions; hiding it restores the bar and buttons, and the wizard bar appears only when the
     * form has more than one page.
     */
    fun showMyRecordsPanel(show: Boolean) {
        mBinding.llMyRecordsPanel.visibility = if (show) View.VISIBLE else View.GONE
        mBinding.rvFormParent.visibility = if (show) View.GONE else View.VISIBLE
        mBinding.llWizardNav.visibility =
            if (!show && viewModel.maxPage > 1) View.VISIBLE else View.GONE
        if (show) {
            // Resetting the keyboard flag means the next insets event with the keyboard visible
            // counts as a change and is handled again.
            imeVisible = false
            mBinding.llFormBottomBar.visibility = View.GONE
            mBinding.btnMyRecords.visibility = View.GONE
            mBinding.btnSendForm.visibility = View.GONE
            mBinding.btnDraftForm.visibility = View.GONE
            mBinding.btnNewRecord.visibility =
                if (viewModel.isMultiSend && !moduleMode) View.VISIBLE else View.GONE
            viewModel.loadMyRecords()
        } else {
            applyBottomBarForKeyboard()
            restoreFormBottomActions()
        }
    }

    /**
     * Recomputes the form buttons after the list closes: records only for formMode 1, new record
     * only for multi-send forms, send only on the last page and draft only when allowed, neither
     * for a read-only record.
     */
    private fun restoreFormBottomActions() {
        if (moduleMode) return
        if (mBinding.llMyRecordsPanel.visibility == View.VISIBLE) return
        mBinding.btnMyRecords.visibility =
            if (viewModel.formMode == 1) View.VISIBLE else View.GONE
        mBinding.btnNewRecord.visibility =
            if (viewModel.isMultiSend) View.VISIBLE else View.GONE
        val showSend = viewModel.currentPage == viewModel.maxPage && !viewModel.readOnlyExisting
        mBinding.btnSendForm.visibility = if (showSend) View.VISIBLE else View.GONE
        mBinding.btnDraftForm.visibility =
            if (viewModel.allowDraft && !viewModel.readOnlyExisting) View.VISIBLE else View.GONE
    }

    /**
     * Loads one record and pushes its values into every field list. A null detail leaves the form
     * as it is. The values are keyed by element id strings and looked up by fieldName, so a field
     * gets its value only when its fieldName matches that id.
     */
    private fun hydrateRecordDetail(groupId: Int) {
        viewModel.loadMyRecordDetail(groupId) { detail ->
            if (detail == null) return@loadMyRecordDetail
            viewModel.fieldNameValue.clear()
            detail.values.forEach { v ->
                viewModel.fieldNameValue[v.elementId.toString()] = v.value ?: ""
            }
            viewModel.repeaterRows = FormMakerLayerHelper.hydrateRepeaterRows(
                detail.repeaterRows,
                viewModel.allFormFields,
            )
            // allFormFields take every value, empty ones included; the processed list skips the
            // attach and empty-view footers, whose value is not a record value.
            viewModel.allFormFields.forEach { field ->
                val v = viewModel.fieldNameValue[field.fieldName]?.toString() ?: ""
                field.value = v
                field.valueId = v
            }
            processedFormFields.forEach { field ->
                val v = viewModel.fieldNameValue[field.fieldName]?.toString() ?: ""
                if (field.inputtype != FormInputTypes.ATTACH_FILE.value &&
                    field.inputtype != FormInputTypes.EMPTY_VIEW.value
                ) {
                    field.value = v
                    field.valueId = v
                }
            }
            // Dropping row handles and the adapter list makes the rows rebuild from the hydrated
            // fields rather than keep the previous record's inputs.
            viewModel.formElements.clear()
            formMakerAdapter.differ.submitList(emptyList())
            // The refresh waits for the next layout pass; province parents of city fields are then
            // resolved in a coroutine and the page refreshed again if the fragment is still
            // attached.
            mBinding.rvFormParent.post {
                refreshFormPageList()
                applyReadOnlyUiIfNeeded()
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.resolveProvinceParentsForCities(processedFormFields)
                    if (isAdded) refreshFormPageList()
                }
            }
        }
    }

    /**
     * Rebuilds the current page from the stored values: pending file names fill blank values,
     * formulas are applied, the visible fields for the page are picked, and the result is sent to
     * the adapter before the wizard and send buttons are updated.
     */
    fun refreshFormPageList(forceRebuild: Boolean = true) {
        val map = viewModel.stringValuesMap()
        // A field with a picked file but no text value gets the file name, so formulas and
        // visibility rules see it as filled; the name is also written back into fieldNameValue.
        viewModel.fieldFileValue.forEach { (name, file) ->
            if (file != null && map[name].isNullOrBlank()) {
                val path = file.file.name
                map[name] = path
                viewModel.fieldNameValue[name] = file.file.name
            }
        }
        // applyFormulas writes computed results into map, and the whole map is then copied into
        // fieldNameValue so stored values match what the rows will show.
        FormFieldRulesEngine.applyFormulas(viewModel.allFormFields, map)
        map.forEach { (k, v) -> viewModel.fieldNameValue[k] = v }

        // The page's own fields come from allFormFields, which holds no footers; the footers are
        // appended below on the last page only.
        val visible = FormMakerLayerHelper.visiblePageFields(
            viewModel.allFormFields,
            viewModel.currentPage,
            map,
        ).toMutableList()

        visible.forEach { field ->
            sanitizeFieldStrings(field)
            // A file-like field with an empty value but a pending file keeps its current value
            // instead of being blanked.
            val v = map[field.fieldName] ?: ""
            if (FormInputTypes.isFileLike(field.inputtype) &&
                v.isEmpty() && viewModel.getFieldFile(field.fieldName) != null
            ) return@forEach
            field.value = v
            // valueId is replaced only by a non-empty value, so an empty map entry does not erase
            // an id the field already holds.
            if (v.isNotEmpty()) field.valueId = v
        }
        if (viewModel.currentPage == viewModel.maxPage) {
            processedFormFields
                .filter {
                    it.inputtype == FormInputTypes.ATTACH_FILE.value ||
                        it.inputtype == FormInputTypes.EMPTY_VIEW.value
                }
                .forEach { footer ->
                    if (visible.none {
                            it.fieldName == footer.fieldName && it.inputtype == footer.inputtype
                        }
                    ) {
                        sanitizeFieldStrings(footer)
                        visible.add(footer)
                    }
                }
        }

        val newList = visible.toList()
        // With forceRebuild, an empty list is committed first and the new list in its callback, so
        // every row is bound afresh; value-change events pass false and let the differ compare
        // against the current rows. The read-only pass runs after the final commit so it reaches
        // the new row handles.
        if (forceRebuild) {
            formMakerAdapter.differ.submitList(emptyList()) {
                formMakerAdapter.differ.submitList(newList) {
                    applyReadOnlyUiIfNeeded()
                }
            }
        } else {
            formMakerAdapter.differ.submitList(newList) {
                applyReadOnlyUiIfNeeded()
            }
        }

        // Shows the page as current over total, for example 2/3 on the second of three pages.
        mBinding.tvWizardPage.text = "${viewModel.currentPage}/${viewModel.maxPage}"
        mBinding.btnWizardPrev.isEnabled = viewModel.currentPage > 1
        mBinding.btnWizardPrev.visibility =
            if (viewModel.currentPage > 1) View.VISIBLE else View.INVISIBLE
        mBinding.btnWizardNext.isEnabled = viewModel.currentPage < viewModel.maxPage
        mBinding.btnWizardNext.visibility =
            if (viewModel.currentPage < viewModel.maxPage) View.VISIBLE else View.INVISIBLE
        // Send and draft are touched only while the form is showing; an open records panel keeps
        // them hidden.
        val showSend = viewModel.currentPage == viewModel.maxPage && !moduleMode && !viewModel.readOnlyExisting
        if (mBinding.llMyRecordsPanel.visibility != View.VISIBLE) {
            mBinding.btnSendForm.visibility = if (showSend) View.VISIBLE else View.GONE
            mBinding.btnDraftForm.visibility =
                if (viewModel.allowDraft && !moduleMode && !viewModel.readOnlyExisting) View.VISIBLE else View.GONE
        }
    }

    /**
     * Brings a field into the shape the rows expect: nullable text becomes empty, inputtype is
     * canonicalised, blank or "null" items become "[]", a missing mask comes from the config, and
     * when items are still empty the config's static options are written into items as JSON.
     */
    private fun sanitizeFieldStrings(field: FormMakerFieldData) {
        field.inputtype = FormInputTypes.canonicalize(field.inputtype)
        field.fieldName = field.fieldName ?: ""
        field.title = field.title ?: ""
        field.items = field.items ?: ""
        field.bgCover = field.bgCover ?: ""
        field.describtion = field.describtion ?: ""
        field.value = field.value ?: ""
        field.valueId = field.valueId ?: ""
        field.visibilityRules = field.visibilityRules ?: ""
        field.validationRules = field.validationRules ?: ""
        field.formula = field.formula ?: ""
        field.config = field.config ?: ""
        if (field.items.isNullOrBlank() || field.items.equals("null", ignoreCase = true))
            field.items = "[]"
        field.mask = field.mask?.trim().orEmpty()
        if (field.mask.isEmpty()) {
            field.mask = FormSpecialtyConfig.mask(field.config)
        }
        if ((field.items == "[]" || field.items.isBlank()) && field.config.isNotBlank()) {
            val staticItems = FormChoiceItemsParser.parseStaticOptionsFromConfig(field.config)
            if (staticItems.isNotEmpty()) {
                field.items = com.google.gson.Gson().toJson(staticItems)
            }
        }
        field.linkedField = field.linkedField ?: ""
    }

    /**
     * Stores masked inputs in their unmasked form in place, both for top-level values and for
     * every repeater row cell whose key matches a form field; fields without a mask and empty
     * values are left as they are.
     */
    private fun normalizeMaskedValues() {
        viewModel.allFormFields.forEach { field ->
            val mask = FormInputMask.resolve(field)
            if (mask.isEmpty()) return@forEach
            val raw = viewModel.fieldNameValue[field.fieldName]?.toString() ?: ""
            if (raw.isEmpty()) return@forEach
            viewModel.fieldNameValue[field.fieldName] = FormInputMask.apply(mask, raw).unmasked
        }
        viewModel.repeaterRows.values.forEach { rows ->
            rows.forEach { row ->
                row.keys.toList().forEach { key ->
                    val field = viewModel.allFormFields.find { it.fieldName == key } ?: return@forEach
                    val mask = FormInputMask.resolve(field)
                    if (mask.isEmpty()) return@forEach
                    val raw = row[key] ?: ""
                    if (raw.isEmpty()) return@forEach
                    row[key] = FormInputMask.apply(mask, raw).unmasked
                }
            }
        }
    }

    /**
     * Applies a loaded form: copies its settings into the view model, stores initial values,
     * splits real fields from footers, sets the page count, draws the page and then picks whether
     * the records list, a record or the blank form comes first.
     */
    private fun applyLayerBAndShow(
        formData: FormMakerData,
        entryList: MutableList<FormMakerFieldData>,
    ) {
        viewModel.formMode = formData.mode
        viewModel.allowDraft = formData.allowDraft
        // isMultiSend and isEditable default to true when the server leaves them out.
        viewModel.isMultiSend = formData.isMultiSend ?: true
        viewModel.isEditable = formData.isEditable ?: true
        viewModel.formSuccessMessage = formData.successMessage ?: ""
        viewModel.formSuccessTitle = formData.successTitle ?: ""
        applySubmitButtonCustomization(formData)
        // A group id from the server overrides the one from valueEls; the form is read-only only
        // for an existing record of a non-editable form.
        if (formData.groupId > 0) viewModel.groupId = formData.groupId
        viewModel.readOnlyExisting = viewModel.groupId > 0 && !viewModel.isEditable
        showedReadOnlyToast = false

        entryList.forEach { field ->
            sanitizeFieldStrings(field)
            // Server-provided values are stored unmasked, matching what normalizeMaskedValues does
            // before sending.
            if (field.value.isNotEmpty()) {
                val mask = FormInputMask.resolve(field)
                viewModel.fieldNameValue[field.fieldName] =
                    if (mask.isNotEmpty()) FormInputMask.apply(mask, field.value).unmasked else field.value
            }
        }

        // Attach and empty-view rows are kept out of allFormFields; the rest are ordered by page,
        // then order, so page 1 order 5 comes before page 2 order 1.
        viewModel.allFormFields = entryList.filter {
            it.inputtype != FormInputTypes.ATTACH_FILE.value &&
                it.inputtype != FormInputTypes.EMPTY_VIEW.value
        }.sortedWith(compareBy({ it.page }, { it.order })).toMutableList()

        val footerFields = entryList.filter {
            it.inputtype == FormInputTypes.ATTACH_FILE.value ||
                it.inputtype == FormInputTypes.EMPTY_VIEW.value
        }
        processedFormFields = (viewModel.allFormFields + footerFields).toMutableList()

        // Pages below 1 count as page 1, and an empty field list gives one page; pages 0, 2 and 3
        // give maxPage 3. A current page outside 1..maxPage goes back to 1.
        viewModel.maxPage = viewModel.allFormFields.maxOfOrNull { maxOf(it.page, 1) } ?: 1
        if (viewModel.currentPage !in 1..viewModel.maxPage) viewModel.currentPage = 1

        mBinding.btnMyRecords.visibility =
            if (viewModel.formMode == 1 && !moduleMode) View.VISIBLE else View.GONE
        mBinding.llWizardNav.visibility =
            if (viewModel.maxPage > 1 && !moduleMode) View.VISIBLE else View.GONE
        mBinding.btnNewRecord.visibility =
            if (viewModel.isMultiSend && !moduleMode) View.VISIBLE else View.GONE

        // The page is drawn at once and redrawn without a full rebuild after the province parents
        // of city fields are resolved, if the fragment is still attached.
        refreshFormPageList()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.resolveProvinceParentsForCities(entryList)
            if (isAdded) refreshFormPageList(forceRebuild = false)
        }

        // Single-send record forms show the form and either open the known record or load records
        // and auto-open the first. Multi-send record forms with no record show the list first,
        // until the user leaves it. Any other form shows the form, loading the record when
        // formMode is 1 and a group id is set.
        if (viewModel.formMode == 1 && !viewModel.isMultiSend && !moduleMode) {
            showMyRecordsPanel(false)
            if (viewModel.groupId > 0) {
                hydrateRecordDetail(viewModel.groupId)
            } else {
                pendingAutoOpenExisting = true
                viewModel.loadMyRecords()
            }
        } else if (viewModel.formMode == 1 && viewModel.isMultiSend && viewModel.groupId == 0 && showRecordsFirst && !moduleMode) {
            showMyRecordsPanel(true)
        } else {
            showMyRecordsPanel(false)
            if (viewModel.formMode == 1 && viewModel.groupId > 0)
                hydrateRecordDetail(viewModel.groupId)
            else
                applyReadOnlyUiIfNeeded()
        }
    }

    /**
     * For an editable form the rows are re-enabled only when formEnable is true, so a send in
     * progress keeps them disabled. A read-only record hides send, draft and attach, disables
     * every row and shows its toast once.
     */
    private fun applyReadOnlyUiIfNeeded() {
        if (!viewModel.readOnlyExisting) {
            if (viewModel.formEnable) viewModel.formElements.forEach { (_, el) -> el.enableField() }
            return
        }
        mBinding.btnSendForm.visibility = View.GONE
        mBinding.btnDraftForm.visibility = View.GONE
        mBinding.btnAttachFile.visibility = View.GONE
        viewModel.formElements.forEach { (_, el) -> el.disableField() }
        if (!showedReadOnlyToast && isAdded) {
            showedReadOnlyToast = true
            showFormToast(getString(R.string.form_already_submitted_readonly), isError = false)
        }
    }

    /**
     * Returns early once detached, since the toast needs the binding and context.
     */
    fun showFormToast(text: String, isError: Boolean) {
        if (!isAdded) return
        CustomToastBuilder.Builder()
            .setParentView(mBinding.rlFormParent)
            .setToastState(CustomToastBuilder.ToastState.TOAST)
            .setCustomBackground(if (isError) R.color.red_400 else R.color.grey_700)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            .setIconCustomTint(R.color.white)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    if (isError) R.drawable.ic_error_vector else R.drawable.ic_baseline_check_circle_24,
                ),
            )
            .setText(text)
            .show(requireContext())
    }

    /**
     * Runs three layers and collects every error rather than stopping at the first: each row's own
     * validator, the rules engine over values that include pending file names, and each repeater's
     * row check. It also records the draft flag, fills formElementValidationMap and resets
     * lastValidationSummary.
     */
    private fun checkFormValidation(isDraft: Boolean = false, pageOnly: Boolean = false): Boolean {
        viewModel.pendingIsDraft = isDraft
        lastValidationSummary = ""
        normalizeMaskedValues()
        val validationErrors = mutableListOf<String>()
        Log.d(VALIDATION_LOG_TAG, "=== validation start isDraft=$isDraft pageOnly=$pageOnly page=${viewModel.currentPage}/${viewModel.maxPage} formId=${viewModel.formId} ===")
        viewModel.formElements.forEach { entry ->
            viewModel.formElementValidationMap[entry.key] = entry.value
            if (!entry.value.validateField()) {
                val field = viewModel.allFormFields.find { it.fieldName == entry.key }
                // A failed row is reported by its field title, or by its key when the field is
                // unknown or its title is blank.
                val title = field?.title?.takeIf { it.isNotBlank() } ?: entry.key
                val type = field?.inputtype ?: "?"
                val value = viewModel.fieldNameValue[entry.key]?.toString() ?: ""
                val msg = "UI[${entry.key}] «$title» type=$type value='$value'"
                validationErrors.add("«$title»")
                Log.e(VALIDATION_LOG_TAG, "FAIL $msg")
            }
        }

        val valuesMap = viewModel.stringValuesMap()
        viewModel.fieldFileValue.forEach { (fieldName, fileData) ->
            if (fileData != null && valuesMap[fieldName].isNullOrBlank()) {
                valuesMap[fieldName] = fileData.file.name
            }
        }
        Log.d(VALIDATION_LOG_TAG, "valuesMap size=${valuesMap.size} => $valuesMap")
        Log.d(VALIDATION_LOG_TAG, "pendingFiles=${viewModel.fieldFileValue.mapValues { it.value?.file?.name }}")

        // Wizard checks cover only fields visible on the current page; a full check covers every
        // field whose parentElementId is 0, visible or not, and the rules engine receives isDraft.
        val fieldsToCheck = if (pageOnly) {
            FormMakerLayerHelper.visiblePageFields(viewModel.allFormFields, viewModel.currentPage, valuesMap)
        } else {
            viewModel.allFormFields.filter { it.parentElementId == 0 }
        }
        Log.d(VALIDATION_LOG_TAG, "checking ${fieldsToCheck.size} fields (pageOnly=$pageOnly): ${fieldsToCheck.joinToString { "${it.title}[${it.inputtype}]" }}")
        val fieldErrors = FormFieldRulesEngine.validateVisibleFields(fieldsToCheck, valuesMap, isDraft)
        fieldErrors.forEach { error ->
            val field = viewModel.allFormFields.find { it.fieldName == error.elementId }
            val value = valuesMap[error.elementId] ?: ""
            val msg = "LayerA[${error.elementId}] «${error.title}» msg=${error.message} value='$value' type=${field?.inputtype} rules=${field?.validationRules}"
            validationErrors.add("«${error.title}»: ${error.message}")
            Log.e(VALIDATION_LOG_TAG, "FAIL $msg")
        }

        viewModel.formElements.values.filterIsInstance<RepeaterElement>().forEach { repeater ->
            repeater.validateRows(isDraft)?.let { repError ->
                validationErrors.add(repError)
                Log.e(VALIDATION_LOG_TAG, "FAIL Repeater: $repError")
            }
        }

        // The form passes only when no layer added an error; on failure the errors are joined, one
        // per line, into the summary the dialog shows.
        val ok = validationErrors.isEmpty()
        if (ok) {
            Log.d(VALIDATION_LOG_TAG, "=== validation OK ===")
        } else {
            lastValidationSummary = validationErrors.joinToString("\n")
            Log.e(VALIDATION_LOG_TAG, "=== validation FAILED count=${validationErrors.size} ===\n$lastValidationSummary")
        }
        return ok
    }

    private fun observeBaseSettings() {
        viewModel.baseSettings.observe(viewLifecycleOwner) {
            if (it != null) {
                initDynamicColorUI()
            }
        }
    }

    /**
     * Pending field files are uploaded first and the values are sent after the file status
     * observer finds no files left; a form with no files sends the values at once.
     */
    private fun sendFormFiles(isDraft: Boolean = false) {
        viewModel.pendingIsDraft = isDraft
        if (viewModel.fieldFileValue.isNotEmpty()) {
            viewModel.sendFormFieldFile()
        } else {
            sendFormFields(isDraft)
        }
    }

    /**
     * The default draft flag is read when the call runs, so calls from observers reuse the choice
     * stored by the send that started the chain.
     */
    private fun sendFormFields(isDraft: Boolean = viewModel.pendingIsDraft) {
        normalizeMaskedValues()
        val sendData = hashMapOf<String, String>()
        if (viewModel.fieldNameValue.isNotEmpty()) {

            viewModel.fieldNameValue.forEach {
                val field = viewModel.allFormFields.find { f -> f.fieldName == it.key }
                // Child fields and province selectors are left out. expandProvinceCityFields
                // renames a province field 45 to 45_city and gives the city row the name 45, so
                // only the value under 45 is sent.
                if (field != null && field.parentElementId > 0) return@forEach
                if (it.key.endsWith("_city") &&
                    field?.inputtype == FormInputTypes.SELECT_PROVINCE.value
                ) return@forEach
                sendData[it.key] = it.value.toString()
            }

            // Purchase forms do not post values here: the tile's event data gets the values as the
            // map's toString text, the event becomes NativeFormSubmit, and EventClickClass handles
            // the tile.
            if (formMakerEventData.isPurchaseForm) {
                val data = Gson().fromJson(tile!!.eventData, FormMakerEventData::class.java)
                data.injectData = sendData.toString()

                tile!!.event = "NativeFormSubmit"
                tile!!.eventData = Gson().toJson(data)

                EventClickClass.create(tile!!, mainViewModel)
            } else {
                viewModel.sendFormFields(sendData, isDraft)
            }

        } else {
            // With no stored values at all nothing is sent and an amber warning toast appears.
            CustomToastBuilder.Builder()
                .setParentView(mBinding.rlFormParent)
                .setToastState(CustomToastBuilder.ToastState.TOAST)
                .setCustomBackground(R.color.amber_400)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                .setIconCustomTint(R.color.white)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_round_warning_vc
                    )
                )
                .setText(getString(R.string.no_media_to_send)).show(requireContext())

        }
    }

    /**
     * With no attachments the screen closes, going back twice when removeCurrentFrg is set. With
     * attachments their paths and the attach id go to a WorkManager job that waits for a network
     * connection, and the screen goes back 200 ms later.
     */
    private fun sendFormAttachFiles() {
        if (viewModel.attachFilePickerList.value.isNullOrEmpty()) {
            dialogPlus?.dismiss()
            viewModel.formEnable = true
            if (formMakerEventData.removeCurrentFrg) activity?.onBackPressed()
            activity?.onBackPressed()
        } else {
            viewModel.attachFilePickerList.value?.let { list ->
                val inputData = Data.Builder()
                    .putStringArray("DATA_LIST", list.map { it.file.path }.toTypedArray())
                    .putInt("DATA_INT", viewModel.attachId)
                    .build()
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val fileWorker = OneTimeWorkRequest
                    .Builder(FormWorkManager::class.java)
                    .setInputData(inputData)
                    .setConstraints(constraints).build()
                WorkManager.getInstance(MApp.applicationContext()).enqueue(fileWorker)
                viewModel.formEnable = true
                Handler().postDelayed(
                    {
                        activity?.onBackPressed()
                    },
                    200,
                )
            }

        }
    }

    /**
     * Server button text wins, then the event data text; if both are empty the current label
     * stays. A blank server text colour becomes white.
     */
    private fun applySubmitButtonCustomization(formData: FormMakerData) {
        val serverText = formData.submitBtnText?.trim().orEmpty()
        val text = serverText.ifEmpty {
            formMakerEventData.sendBtnText?.trim().orEmpty()
        }
        if (text.isNotEmpty()) {
            viewModel.formSubmitBtnText = text
            mBinding.tvSendBtnText.text = text
        }
        viewModel.formSubmitBtnColor = formData.submitBtnColor?.trim().orEmpty()
        viewModel.formSubmitBtnTextColor =
            formData.submitBtnTextColor?.trim().orEmpty().ifEmpty { "#FFFFFF" }
        applyStoredSubmitButtonColor()
    }

    /**
     * Called both here and at the end of initDynamicColorUI, so the form's own button colour wins
     * over the base bar colour whichever arrives last. An empty, lone # or failing colour leaves
     * the button unchanged; a bad text colour falls back to white.
     */
    private fun applyStoredSubmitButtonColor() {
        val bg = viewModel.formSubmitBtnColor
        if (bg.isEmpty() || bg == "#" || !viewModel.colorValidation(bg)) return
        val bgColor = try {
            Color.parseColor(bg)
        } catch (_: Exception) {
            return
        }
        val fg = try {
            Color.parseColor(viewModel.formSubmitBtnTextColor.ifEmpty { "#FFFFFF" })
        } catch (_: Exception) {
            Color.WHITE
        }
        val px = requireContext().dip2px(10f)
        mBinding.btnSendForm.background =
            initDynamicColorUIFilledBg(px.toFloat(), bgColor)
        mBinding.tvSendBtnText.setTextColor(fg)
    }

    /**
     * Tints buttons with the base bar colour, which must be non-blank, not a lone # and pass
     * colorValidation; a parse failure leaves the default look.
     */
    private fun initDynamicColorUI() {
        if (
            viewModel.baseBarColor.isNullOrBlank() || viewModel.baseBarColor == "#" ||
            !viewModel.colorValidation(viewModel.baseBarColor!!)
        ) return

        val colorPrimary = try {
            Color.parseColor(viewModel.baseBarColor!!)
        } catch (_: Exception) {
            return
        }
        val px = requireContext().dip2px(10f)
        mBinding.apply {
            btnSendForm.background = initDynamicColorUIFilledBg(px.toFloat(), colorPrimary)
            btnNewRecord.background = initDynamicColorUIFilledBg(px.toFloat(), colorPrimary)

            btnDraftForm.background =
                initDynamicColorUIOutlineBg(px.toFloat(), this@FormMakerFragment, colorPrimary)
            btnWizardPrev.background =
                initDynamicColorUIOutlineBg(px.toFloat(), this@FormMakerFragment, colorPrimary)
            btnWizardNext.background =
                initDynamicColorUIOutlineBg(px.toFloat(), this@FormMakerFragment, colorPrimary)
            btnAttachFile.background =
                initDynamicColorUIOutlineBg(px.toFloat(), this@FormMakerFragment, colorPrimary)
            btnMyRecords.background =
                initDynamicColorUIOutlineBg(px.toFloat(), this@FormMakerFragment, colorPrimary)
            tvDraftBtnText.setTextColor(colorPrimary)
            btnWizardPrev.setTextColor(colorPrimary)
            btnWizardNext.setTextColor(colorPrimary)
            tvMyRecordsBtnText.setTextColor(colorPrimary)

            // The attach icon is tinted to the same colour with SRC_IN, so only its shape stays.
            val attachDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_attach_file)
            attachDrawable?.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN)
            icAttachFile.setImageDrawable(attachDrawable)
        }
        applyStoredSubmitButtonColor()
    }

    /**
     * The last property whose id matches wins; for properties [required=""] the default is
     * returned, since null and empty both fall back.
     */
    private fun getProperty(
        formField: FormMakerFieldData,
        propertyName: String,
        default: String,
    ): String {
        var itemValue: String? = ""
        formField.properties.forEach {
            if (it.id == propertyName) {
                itemValue = it.value
            }
        }

        val result = itemValue
        return if (result.isNullOrEmpty()) default else result
    }

    /**
     * Loading shows the spinner, errors show the retry view, and a success with form fields builds
     * the form; a success without data or with an empty field list shows the empty view.
     */
    private fun observeFormDataResponse() {
        viewModel.formDataResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    mBinding.apply {
                        incFormDataLoading.root.visibility = View.VISIBLE
                        incLoadDataFailure.visibility = View.GONE
                        incDataNotExist.visibility = View.GONE
                        executePendingBindings()
                    }
                }

                is Resource.Success -> {
                    mBinding.apply {
                        incFormDataLoading.root.visibility = View.GONE
                        incLoadDataFailure.visibility = View.GONE
                        incDataNotExist.visibility = View.GONE
                        executePendingBindings()
                    }

                    if (it.data != null) {

                        if (it.data.formMakerData != null && it.data.formMakerData.data != null &&
                            it.data.formMakerData.data.isNotEmpty()
                        ) {

                            // An attach-file row with a fixed title and an empty view row are
                            // appended to the server's list itself; applyLayerBAndShow later
                            // separates them out as footers.
                            val addView: FormMakerFieldData =
                                FormMakerFieldData(
                                    FormInputTypes.EMPTY_VIEW.value
                                )
                            val addText: FormMakerFieldData? =
                                FormMakerFieldData().apply {
                                    title = "فایل های ضمیمه"
                                    inputtype =
                                        FormInputTypes.ATTACH_FILE.value
                                }
                            it.data.formMakerData.data.add(addText!!)
                            it.data.formMakerData.data.add(addView)

                            formMakerAdapter.differ.submitList(emptyList())

                            val removedList: MutableList<FormMakerFieldData> = ArrayList()
                            // Ignored elements are removed from the list only after their values
                            // are resolved, so their values still reach fieldNameValue and the
                            // send.
                            val ignoredIds = formMakerEventData.ignoredElementIdSet()
                            if (ignoredIds.isNotEmpty()) {
                                it.data.formMakerData.data.forEach { formField ->
                                    if (ignoredIds.contains(formField.fieldName)) {

                                        removedList.add(formField)

                                        if (!formField.value.isNullOrEmpty() && !formField.valueId.isNullOrEmpty()) {

                                            // Finds placeholders such as {additional_12}; the loop
                                            // keeps the digits of the last match, so "12" here,
                                            // and a value without a placeholder leaves the id
                                            // empty.
                                            val matcher = Pattern.compile(
                                                "\\{additional_([0-9]*)+?\\}",
                                                Pattern.DOTALL
                                            )
                                                .matcher(formField.value)
                                            var additionalFormFieldId = ""
                                            while (matcher.find()) {
                                                val nf = matcher.group(1) ?: continue
                                                additionalFormFieldId = nf
                                            }

                                            var additionalValue = additionalFormFieldId

                                            if (additionalFormFieldId.isNotEmpty()) {

                                                // A field counts as required only when its REQUIRED
                                                // property equals "7"; the default "0" means not
                                                // required.
                                                var required = false
                                                it.data.formMakerData.data.forEach { field ->
                                                    if (field.fieldName == formField.fieldName) {
                                                        required = getProperty(
                                                            field,
                                                            FormProperties.REQUIRED.value,
                                                            "0",
                                                        ) == "7"
                                                    }
                                                }

                                                // A required field whose profile value is not known
                                                // yet stops the build: the profile structure is
                                                // requested or the profile editor offered, and the
                                                // observer returns without showing the form.
                                                if (viewModel.profileAdditionalLocalFormStructure == null && required) {
                                                    viewModel.getProfileAdditionalForm()
                                                    return@observe
                                                } else if (viewModel.profileAdditionalLocalFormStructure != null) {
                                                    var isContained = false
                                                    viewModel.profileAdditionalLocalFormStructure!!.data.forEach { f ->
                                                        if (f.fieldName == additionalFormFieldId) {
                                                            isContained = true
                                                            additionalValue = f.value
                                                        }
                                                    }
                                                    if (!isContained && required) {
                                                        viewModel.getProfileAdditionalForm()
                                                        return@observe
                                                    }
                                                    if (additionalValue.isEmpty() && required) {
                                                        openEditProfile()
                                                        return@observe
                                                    }
                                                    if (additionalValue.isEmpty()) {
                                                        formField.value = additionalValue
                                                    }
                                                }
                                            }
                                            // A profile value replaces the field value after
                                            // passing through createTemplateApi; without one, the
                                            // field's own value is passed through it instead.
                                            if (additionalValue.isNotEmpty()) {
                                                additionalValue =
                                                    MApp.appUtils().createTemplateApi(additionalValue)
                                                viewModel.fieldNameValue[formField.fieldName] = additionalValue
                                            } else {
                                                formField.value =
                                                    MApp.appUtils().createTemplateApi(
                                                        formField.value
                                                    )
                                            }
                                            viewModel.fieldNameValue[formField.fieldName] =
                                                additionalValue.ifEmpty { formField.valueId }
                                        }
                                    }
                                }
                            }

                            // Prefill values from the event data get the same profile resolution,
                            // but are written into fieldNameValue only when the server field with
                            // that key has no value of its own.
                            formMakerEventData.valueEls.forEach { formField ->
                                if (formField.value?.isNotEmpty() == true) {

                                    var containedWithValue = false
                                    it.data.formMakerData.data.forEach { field ->
                                        if (field.fieldName == formField.key && field.value.isNotEmpty()) {
                                            containedWithValue = true
                                        }
                                    }

                                    val matcher =
                                        Pattern.compile("\\{additional_([0-9]*)+?\\}", Pattern.DOTALL)
                                            .matcher(formField.value!!)
                                    var additionalFormFieldId = ""
                                    while (matcher.find()) {
                                        val nf = matcher.group(1) ?: continue
                                        additionalFormFieldId = nf
                                    }

                                    var additionalValue = additionalFormFieldId

                                    if (additionalFormFieldId.isNotEmpty()) {

                                        var required = false
                                        it.data.formMakerData.data.forEach { field ->
                                            if (field.fieldName == formField.key) {
                                                required = getProperty(
                                                    field,
                                                    FormProperties.REQUIRED.value,
                                                    "0",
                                                ) == "7"
                                            }
                                        }

                                        if (viewModel.profileAdditionalLocalFormStructure == null && required) {
                                            viewModel.getProfileAdditionalForm()
                                            return@observe
                                        } else if (viewModel.profileAdditionalLocalFormStructure != null) {
                                            var isContained = false
                                            viewModel.profileAdditionalLocalFormStructure!!.data.forEach { f ->
                                                if (f.fieldName == additionalFormFieldId) {
                                                    isContained = true
                                                    additionalValue = f.value
                                                }
                                            }
                                            if (!isContained && required) {
                                                viewModel.getProfileAdditionalForm()
                                                return@observe
                                            }
                                            if (additionalValue.isEmpty() && required) {
                                                openEditProfile()
                                                return@observe
                                            }
                                            if (additionalValue.isEmpty()) {
                                                formField.value = additionalValue
                                            }
                                        }
                                    }
                                    if (additionalValue.isNotEmpty()) {
                                        additionalValue = MApp.appUtils().createTemplateApi(additionalValue)
                                        viewModel.fieldNameValue[formField.key] = additionalValue
                                    } else {
                                        formField.value = MApp.appUtils().createTemplateApi(formField.value!!)
                                    }
                                    if (!containedWithValue) {
                                        viewModel.fieldNameValue[formField.key] =
                                            additionalValue.ifEmpty { formField.value!! }
                                    }
                                }
                            }

                            if (removedList.isNotEmpty()) {
                                it.data.formMakerData.data.removeAll(removedList)
                            }
                            // Province fields are split into province and city rows before the
                            // form is applied, and the split list is what the form shows and
                            // validates.
                            val provinceCityList = expandProvinceCityFields(it.data.formMakerData.data)
                            applyLayerBAndShow(it.data.formMakerData, provinceCityList)
                        } else {
                            dataNotExist()
                        }
                    } else {
                        dataNotExist()
                    }
                }

                is Resource.Error -> {
                    // The retry view is wired in initialize to request the form again.
                    mBinding.apply {
                        incFormDataLoading.root.visibility = View.GONE
                        incLoadDataFailure.visibility = View.VISIBLE
                        incDataNotExist.visibility = View.GONE
                        executePendingBindings()
                    }
                }
            }
        }
    }

    private fun observeProfileAdditionalStructureData() {
        viewModel.profileAdditionalStructure.observe(viewLifecycleOwner) {

            when (it) {
                is Resource.Loading -> {
                    mBinding.apply {
                        incFormDataLoading.root.visibility = View.VISIBLE
                        incLoadDataFailure.visibility = View.GONE
                        incDataNotExist.visibility = View.GONE
                        executePendingBindings()
                    }
                }

                is Resource.Success -> {
                    // Once the profile structure loads, the user is offered the profile editor.
                    openEditProfile()
                }

                is Resource.Error -> {
                    mBinding.apply {
                        incFormDataLoading.root.visibility = View.GONE
                        incLoadDataFailure.visibility = View.VISIBLE
                        incDataNotExist.visibility = View.GONE
                        executePendingBindings()
                    }
                }
            }
        }
    }

    /**
     * Asks the user to complete the extra profile fields and opens EditProfileFragment on confirm;
     * declining does nothing.
     */
    private fun openEditProfile() {
        showMessage(
            requireActivity(),
            null,
            getString(R.string.complete_additional_profile),
            getString(R.string.yes),
            getString(R.string.diconfirm),
            {
                EditProfileFragment.newInstance().show(
                    requireActivity().supportFragmentManager,
                    "EditProfileFragment",
                )
            },
            {},
        )
    }

    /**
     * Builds a module form locally: appends the attach footer once per data object, removes
     * ignored elements, stores prefill values, sanitises fields, splits province fields and
     * submits the list, then submits a copy after province parents resolve.
     */
    private fun initModuleFormUI(formMakerData: FormMakerData) {
        val addText: FormMakerFieldData? = FormMakerFieldData().apply {
            title = "فایل های ضمیمه"
            inputtype = FormInputTypes.ATTACH_FILE.value
        }
        // A reload with the same data object skips both the footer append and the province split,
        // which would otherwise add a second footer and split already renamed fields.
        val rebuilt = moduleBuiltData === formMakerData
        if (!rebuilt) formMakerData.data.add(addText!!)

        formMakerAdapter.differ.submitList(emptyList())

        val removedList: MutableList<FormMakerFieldData> = ArrayList()
        val ignoredIds = formMakerEventData.ignoredElementIdSet()
        if (ignoredIds.isNotEmpty()) {
            formMakerData.data.forEach { formField ->
                if (ignoredIds.contains(formField.fieldName)) removedList.add(formField)
            }
        }
        formMakerEventData.valueEls.forEach { formField ->
            if (formField.value?.isNotEmpty() == true) {
                viewModel.fieldNameValue[formField.key] = formField.value!!
            }
        }

        if (removedList.isNotEmpty()) {
            formMakerData.data.removeAll(removedList)
        }
        formMakerData.data.forEach { sanitizeFieldStrings(it) }
        val expanded = if (rebuilt) moduleExpandedFields else expandProvinceCityFields(formMakerData.data)
        moduleBuiltData = formMakerData
        moduleExpandedFields = expanded
        // The second submit uses a new list copy so the differ sees a new list after province
        // parents are filled in.
        formMakerAdapter.differ.submitList(expanded)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.resolveProvinceParentsForCities(expanded)
            if (isAdded) formMakerAdapter.differ.submitList(expanded.toList())
        }
    }

    /**
     * Orders fields by page and order, then turns each province field into two rows. For field 45
     * with value v, the province row is renamed 45_city and blanked, and a new city row named 45
     * takes v, its id, page, order, rules, config and properties.
     */
    private fun expandProvinceCityFields(source: List<FormMakerFieldData>): MutableList<FormMakerFieldData> {
        val result = mutableListOf<FormMakerFieldData>()
        source.sortedWith(compareBy({ it.page }, { it.order })).forEach { field ->
            if (field.inputtype == FormInputTypes.SELECT_PROVINCE.value) {
                val provinceId = field.fieldName
                val provinceValue = field.value
                val provinceValueId = field.valueId
                val cityField = FormMakerFieldData().apply {
                    fieldName = provinceId
                    linkedField = "${provinceId}_city"
                    inputtype = FormInputTypes.SELECT_CITY.value
                    title = "شهر"
                    value = provinceValue
                    valueId = provinceValueId
                    page = field.page
                    order = field.order
                    validationRules = field.validationRules
                    visibilityRules = field.visibilityRules
                    config = field.config
                    properties = field.properties
                }
                field.fieldName = "${provinceId}_city"
                field.linkedField = provinceId
                // The province row is retitled when its title is blank or contains the word used
                // as the city row's title.
                if (field.title.isBlank() || field.title.contains("شهر")) {
                    field.title = "استان"
                }
                field.value = ""
                field.valueId = ""
                result.add(field)
                result.add(cityField)
            } else {
                result.add(field)
            }
        }
        return result
    }

    private fun observeCompressComplete() {
        viewModel.compressFileCompleteTrigger.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                // A non-empty compress result restarts the send, this time with the compressed
                // files, keeping the draft or final choice of the send that started it.
                sendFormFiles(viewModel.pendingIsDraft)
            }
        }
    }

    /**
     * Loading disables the form. Each success sends files again while fieldFileValue still holds
     * entries, then sends the values; an error re-enables the form and shows the error dialog
     * after one second if still attached.
     */
    private fun observeSendFormFileStatus() {
        viewModel.sendFormFileStatus.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    disableFormElements()
                }

                is Resource.Success -> {
                    if (viewModel.fieldFileValue.isNotEmpty()) {
                        viewModel.sendFormFieldFile()
                    } else {
                        dialogPlus?.dismiss()
                        sendFormFields()
                    }
                }

                is Resource.Error -> {
                    enableFormElements()
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            if (isAdded) showMessage(
                                requireActivity(),
                                "",
                                getString(R.string.send_form_error),
                                getString(R.string.yes),
                                null,
                            )
                        },
                        1000,
                    )
                }
            }

        }
    }

    /**
     * Handles the save reply: a payment challenge opens the payment sheet, results "0", "-1" and
     * "-402" show the server message or a generic error, and any other result shows a success
     * toast.
     */
    private fun observeSendFormFieldsResponse() {
        viewModel.sendFormFieldsResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    disableFormElements()
                }

                is Resource.Success -> {
                    // A success without data is ignored and the form stays disabled.
                    it.data ?: return@observe
                    if (it.data.isPaymentChallenge()) {
                        enableFormElements()
                        openFormPaymentChallenge(it.data)
                        return@observe
                    }
                    if (it.data.result == "0" ||
                        it.data.result == "-1" ||
                        it.data.result == "-402"
                    ) {
                        val message =
                            if (!it.data.message.isNullOrEmpty()) it.data.message!!
                            else getString(R.string.send_form_error)
                        enableFormElements()
                        CustomToastBuilder.Builder()
                            .setParentView(mBinding.rlFormParent)
                            .setToastState(CustomToastBuilder.ToastState.TOAST)
                            .setCustomBackground(R.color.red_400)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                            .setIconCustomTint(R.color.white)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.ic_error_vector,
                                ),
                            )
                            .setText(message).show(requireContext())
                    } else {
                        // A positive numeric result becomes the attach id and starts the
                        // attachment step, which closes the screen; "57" gives attach id 57, while
                        // zero, negative or non-numeric results leave the screen open with only
                        // the toast.
                        if (it.data.result != null && it.data.result!!.toIntOrNull() != null) {
                            val result = it.data.result!!.toIntOrNull() ?: 0
                            if (result > 0) {
                                viewModel.attachId = result
                                dialogPlus?.dismiss()
                                sendFormAttachFiles()
                            }
                        }
                        // The form's own success message is preferred, then the successMessage
                        // from saveData; resolveSuccessMessage picks between these, the event
                        // message, the server message and a draft or completion default.
                        val savedSuccess = viewModel.formSuccessMessage
                            .ifBlank { it.data.saveData?.get("successMessage")?.asString }
                        val message = FormMakerLayerHelper.resolveSuccessMessage(
                            formMakerEventData.msg,
                            it.data.message,
                            savedSuccess,
                            if (viewModel.pendingIsDraft)
                                getString(R.string.form_draft_saved)
                            else
                                getString(R.string.send_form_completed),
                            !viewModel.pendingIsDraft,
                        )
                        CustomToastBuilder.Builder()
                            .setParentView(mBinding.rlFormParent)
                            .setToastState(CustomToastBuilder.ToastState.TOAST)
                            .setCustomBackground(R.color.green_400)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                            .setIconCustomTint(R.color.white)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.ic_baseline_check_circle_24,
                                ),
                            )
                            .setText(message).show(requireContext())
                    }
                }

                is Resource.Error -> {
                    enableFormElements()
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            if (isAdded) showMessage(
                                requireActivity(),
                                "",
                                getString(R.string.send_form_error),
                                getString(R.string.yes),
                                null,
                            )
                        },
                        1000,
                    )
                }
            }

        }
    }

    /**
     * Builds a payment request from the reply. The invoice hint comes from createInvoiceHint, then
     * saveData's createInvoiceHint, then saveData itself; the pending id from pendingId, hint
     * pendingId, then hint id; the amount from amount, then the hint; the form id from the hint,
     * then this form's id.
     */
    private fun openFormPaymentChallenge(res: SaveFormDataResponse) {
        val inv = res.createInvoiceHint
            ?: res.saveData?.takeIf { it.has("createInvoiceHint") }?.getAsJsonObject("createInvoiceHint")
            ?: res.saveData
        val pendingId = res.pendingId?.takeIf { it > 0 }
            ?: hintInt(inv, "pendingId").takeIf { it > 0 }
            ?: hintInt(inv, "id")
        val amountToman = res.amount?.takeIf { it > 0 } ?: hintLong(inv, "amount")
        val payFormId = hintInt(inv, "formId").takeIf { it > 0 } ?: formId

        // Without a positive pending id and amount nothing can be paid, so only a red toast
        // appears.
        if (pendingId <= 0 || amountToman <= 0L) {
            CustomToastBuilder.Builder()
                .setParentView(mBinding.rlFormParent)
                .setToastState(CustomToastBuilder.ToastState.TOAST)
                .setCustomBackground(R.color.red_400)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                .setText(res.message ?: getString(R.string.form_payment_required))
                .show(requireContext())
            return
        }

        val successMsg = FormMakerLayerHelper.resolveSuccessMessage(
            formMakerEventData.msg,
            null,
            viewModel.formSuccessMessage,
            getString(R.string.send_form_completed),
            true,
        )

        // The pending record is shown as a FORM_RECORD product priced at the amount, with wallet,
        // bank and discount options taken from the hint and defaulting to true.
        val paymentTile = TileAdapterModel().apply {
            serverId = pendingId
            id = pendingId
            title = tile?.title?.takeIf { !it.isNullOrBlank() }
                ?: getString(R.string.form_payment_title)
            price = amountToman
            tags = "FORM_PENDING_$pendingId"
            parentId = ProductType.FORM_RECORD.value
            event = "NativeForm"
            formIdForPayment = payFormId
            formPayWallet = hintBool(inv, "payWallet", true)
            formPayBank = hintBool(inv, "payBank", true)
            formAllowDiscount = hintBool(inv, "allowDiscount", true)
            formSuccessMessage = successMsg
        }
        CustomToastBuilder.Builder()
            .setParentView(mBinding.rlFormParent)
            .setToastState(CustomToastBuilder.ToastState.TOAST)
            .setCustomBackground(R.color.amber_400)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            .setText(res.message ?: getString(R.string.form_payment_required))
            .show(requireContext())
        val fm = parentFragmentManager
        // The tag check keeps a second payment sheet from opening while one is already shown.
        if (fm.findFragmentByTag("BuyTileBottomFragment") == null) {
            BuyTileBottomFragment.newInstance(paymentTile, mainViewModel)
                .show(fm, "BuyTileBottomFragment")
        }
    }

    /**
     * The event is cleared as soon as it is read so it is not handled again; a blank message falls
     * back to the event message, then send_form_completed, and the screen closes like a finished
     * send.
     */
    private fun observeFormPaymentComplete() {
        mainViewModel.formPaymentCompleteEvent.observe(viewLifecycleOwner) { message ->
            if (message == null) return@observe
            mainViewModel.clearFormPaymentCompleteEvent()
            val text = message.ifBlank {
                formMakerEventData.msg?.ifBlank { getString(R.string.send_form_completed) }
                    ?: getString(R.string.send_form_completed)
            }
            CustomToastBuilder.Builder()
                .setParentView(mBinding.rlFormParent)
                .setToastState(CustomToastBuilder.ToastState.TOAST)
                .setCustomBackground(R.color.green_400)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                .setIconCustomTint(R.color.white)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_baseline_check_circle_24,
                    ),
                )
                .setText(text).show(requireContext())
            viewModel.formEnable = true
            if (formMakerEventData.removeCurrentFrg) activity?.onBackPressed()
            activity?.onBackPressed()
        }
    }

    /**
     * A successful attach status starts the attachment step; an error re-enables the form and
     * shows the error dialog a second later if still attached.
     */
    private fun observeSendFormAttachFileStatus() {
        viewModel.sendFormAttachStatus.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    disableFormElements()
                }

                is Resource.Success -> {
                    sendFormAttachFiles()
                }

                is Resource.Error -> {
                    enableFormElements()
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            if (isAdded) showMessage(
                                requireActivity(),
                                "",
                                getString(R.string.send_form_error),
                                getString(R.string.yes),
                                null,
                            )
                        },
                        1000,
                    )
                }
            }
        }
    }

    private fun dataNotExist() {
        mBinding.apply {
            incFormDataLoading.root.visibility = View.GONE
            incLoadDataFailure.visibility = View.GONE
            incDataNotExist.visibility = View.VISIBLE
        }
    }

    /**
     * The adapter gets the view model, lifecycle owner, child fragment manager and navigation, so
     * rows read and write the shared values; it is given the form id known when initialize runs.
     */
    private fun setupFormMakerRecycler() {
        formMakerAdapter = FormMakerAdapter(
            viewModel.formId,
            viewModel,
            viewLifecycleOwner,
            childFragmentManager,
            mFragmentNavigation,
            moduleMode,
            withoutTitle,
            { },
        )
        mBinding.formMakerAdapter = formMakerAdapter
    }

    /**
     * Two pickers are built with the same merge logic; only FilePicker is pushed onto the
     * navigation stack, while the bottom dialog is stored in filePickerBottomDialog.
     */
    private fun showFilePicker() {
        val filePickerConfigs = FilePickerConfigs()
        val filePicker = FilePicker.Builder()
            .AllType(true)
            .AllMulti(true)
            .build(object : FilePicker.FilePickerRel {
                override fun sendSelectedFiles(fileList: List<FilePickerData>) {
                    val fileChannel = arrayListOf<FilePickerData>()
                    // New picks are added to the existing attachment list, skipping files already
                    // present by equality, and the list is posted, so the change reaches observers
                    // on the main thread.
                    if (viewModel.attachFilePickerList.value != null)
                        fileChannel.addAll(viewModel.attachFilePickerList.value!!)
                    fileList.forEach {
                        if (!fileChannel.contains(it)) {
                            fileChannel.add(it)
                        }
                    }
                    viewModel.attachFilePickerList.postValue(fileChannel)
                }
            })
        filePickerBottomDialog = FilePickerBottomDialog.newInstance(
            filePickerConfigs,
            object : FilePickerBottomDialog.FilePickerRel {
                override fun sendSelectedFiles(fileList: List<FilePickerData>) {
                    val fileChannel = arrayListOf<FilePickerData>()
                    if (viewModel.attachFilePickerList.value != null)
                        fileChannel.addAll(viewModel.attachFilePickerList.value!!)
                    fileList.forEach {
                        if (!fileChannel.contains(it)) {
                            fileChannel.add(it)
                        }
                    }
                    viewModel.attachFilePickerList.postValue(fileChannel)
                }
            }
        )

        mFragmentNavigation.pushFragmentSaveCurrent(
            filePicker,
            FragNavTransactionOptions.newBuilder()
                .customAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.fade_out,
                )
                .build(),
        )
    }

    /**
     * The picker opens only when every file permission is granted; otherwise a short toast
     * explains why.
     */
    private fun openFilePicker() {
        requestFilePermissions { granted ->
            if (granted) {
                showFilePicker()
            } else {
                Toast.makeText(requireContext(), "برای انتخاب فایل به دسترسی‌ها نیاز است.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Each holds one pending caller and is cleared once answered, so a second request before the
     * first answer replaces the first callback.
     */
    private var permissionCallback: ((Boolean) -> Unit)? = null
    private var locationAccessCallback: ((Boolean) -> Unit)? = null

    /**
     * Launchers are registered in property initializers because the Activity Result API requires
     * registration before the fragment reaches the started state. An empty permission result
     * counts as granted, since all() on no values is true.
     */
    private val filePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val allGranted = result.values.all { it }
            permissionCallback?.invoke(allGranted)
            permissionCallback = null
        }

    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val granted = result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                result[Manifest.permission.ACCESS_COARSE_LOCATION] == true
            Log.d(GEO_LOG_TAG, "permission result=$result granted=$granted")
            if (granted) {
                promptEnableGpsSettings()
            } else {
                locationAccessCallback?.invoke(false)
                locationAccessCallback = null
                Toast.makeText(
                    requireContext(),
                    getString(R.string.form_geo_permission_denied),
                    Toast.LENGTH_LONG,
                ).show()
            }
        }

    /**
     * Only RESULT_OK from the settings dialog counts as location turned on; any other result
     * reports false and shows a toast.
     */
    private val locationSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            val enabled = result.resultCode == Activity.RESULT_OK
            Log.d(GEO_LOG_TAG, "GPS settings resultCode=${result.resultCode} ok=$enabled")
            locationAccessCallback?.invoke(enabled)
            locationAccessCallback = null
            if (!enabled) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.form_geo_disabled),
                    Toast.LENGTH_LONG,
                ).show()
            }
        }

    /**
     * Returns true at once when permissions are already held; otherwise the callback waits for the
     * permission launcher result.
     */
    fun requestFilePermissions(callback: (Boolean) -> Unit) {
        permissionCallback = callback
        val permissions = PermissionManager.getAllFilePickerPermissions()
        if (PermissionManager.hasPermissions(requireContext(), permissions)) {
            callback.invoke(true)
            permissionCallback = null
        } else {
            filePermissionLauncher.launch(permissions)
        }
    }

    /**
     * Runs the location chain: the manifest must declare fine or coarse location, the runtime
     * permission is granted or requested, and location settings are then checked. The callback is
     * answered once, at the step that ends the chain.
     */
    fun requestLocationAccess(callback: (Boolean) -> Unit) {
        Log.d(GEO_LOG_TAG, "requestLocationAccess: start")
        locationAccessCallback = callback
        val provider = LocationProvider(requireContext())
        // If package info cannot be read, the permissions are assumed declared so the request can
        // go on.
        val manifestOk = try {
            val pi = requireContext().packageManager.getPackageInfo(
                requireContext().packageName,
                PackageManager.GET_PERMISSIONS,
            )
            pi.requestedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true ||
                pi.requestedPermissions?.contains(Manifest.permission.ACCESS_COARSE_LOCATION) == true
        } catch (e: Exception) {
            Log.w(GEO_LOG_TAG, "requestLocationAccess: packageInfo failed", e)
            true
        }
        Log.d(
            GEO_LOG_TAG,
            "requestLocationAccess: manifestDeclared=$manifestOk hasPerm=${provider.hasLocationPermission()} gpsOn=${provider.isLocationEnabled()}",
        )
        if (!manifestOk) {
            Toast.makeText(
                requireContext(),
                getString(R.string.form_geo_manifest_missing),
                Toast.LENGTH_LONG,
            ).show()
            locationAccessCallback?.invoke(false)
            locationAccessCallback = null
            return
        }
        if (provider.hasLocationPermission()) {
            Log.d(GEO_LOG_TAG, "requestLocationAccess: permission OK → GPS settings")
            promptEnableGpsSettings()
        } else {
            Log.d(GEO_LOG_TAG, "requestLocationAccess: launching permission dialog")
            locationPermissionLauncher.launch(LocationProvider.runtimePermissions)
        }
    }

    /**
     * A satisfied check answers true; a resolvable one shows the system dialog whose result goes
     * through locationSettingsLauncher; a failure or failed launch answers false with a toast.
     */
    private fun promptEnableGpsSettings() {
        Log.d(GEO_LOG_TAG, "promptEnableGpsSettings")
        val provider = LocationProvider(requireContext())
        provider.checkSettings(
            {
                Log.d(GEO_LOG_TAG, "promptEnableGpsSettings: satisfied")
                locationAccessCallback?.invoke(true)
                locationAccessCallback = null
            },
            { ex ->
                Log.d(GEO_LOG_TAG, "promptEnableGpsSettings: needsResolution status=${ex.statusCode}")
                try {
                    locationSettingsLauncher.launch(
                        IntentSenderRequest.Builder(ex.resolution).build(),
                    )
                } catch (e: Exception) {
                    Log.e(GEO_LOG_TAG, "promptEnableGpsSettings: resolution launch failed", e)
                    locationAccessCallback?.invoke(false)
                    locationAccessCallback = null
                    Toast.makeText(requireContext(), getString(R.string.form_geo_disabled), Toast.LENGTH_LONG).show()
                }
            },
            {
                Log.w(GEO_LOG_TAG, "promptEnableGpsSettings: failed reason=$it")
                locationAccessCallback?.invoke(false)
                locationAccessCallback = null
                Toast.makeText(requireContext(), getString(R.string.form_geo_disabled), Toast.LENGTH_LONG).show()
            },
        )
    }

    /**
     * formEnable false marks a send in progress; customOnBackPress and applyReadOnlyUiIfNeeded
     * read it.
     */
    private fun disableFormElements() {
        viewModel.formEnable = false
        mBinding.apply {
            btnSendForm.isEnabled = false
            btnAttachFile.visibility = View.GONE
            sendFormLoading.visibility = View.VISIBLE
            tvSendBtnText.visibility = View.GONE
        }

        viewModel.formElements.forEach { entry ->
            entry.value.disableField()
        }
    }

    /**
     * A read-only record stays locked rather than being re-enabled after a failed send; otherwise
     * attach returns only when the event data allows it.
     */
    private fun enableFormElements() {
        if (viewModel.readOnlyExisting) {
            applyReadOnlyUiIfNeeded()
            return
        }
        viewModel.formEnable = true
        mBinding.apply {
            btnSendForm.isEnabled = true
            if (!formMakerEventData.canAttachExFile)
                btnAttachFile.visibility = View.GONE
            else
                btnAttachFile.visibility = View.VISIBLE
            sendFormLoading.visibility = View.GONE
            tvSendBtnText.visibility = View.VISIBLE
        }


        viewModel.formElements.forEach { entry ->
            entry.value.enableField()
        }
    }

    /**
     * While a send is running, back is consumed and a dialog appears 400 ms later; confirming
     * re-enables the form and repeats the back press, which then passes through.
     */
    override fun customOnBackPress(): Boolean {

        if (!viewModel.formEnable) {
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    showMessage(
                        requireActivity(),
                        "",
                        getString(R.string.sending_form_not_completed),
                        getString(R.string.ok),
                        getString(R.string.no),
                        {
                            viewModel.formEnable = true
                            activity?.onBackPressed()
                        },
                    )
                },
                400,
            )
            return true
        }

        return false
    }

    /**
     * Events arrive only while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A province pick redraws the first city row and rebuilds the page; value changes and boolean
     * toggles refresh cascading lookups and the page without a full rebuild. Both refreshes need
     * the adapter and a loaded field list.
     */
    @Subscribe
    fun getEvent(actionEvent: ActionEvent) {
        when (actionEvent.message) {
            FormInputTypes.SELECT_PROVINCE.value -> {
                if (!::formMakerAdapter.isInitialized) return
                val cityField = formMakerAdapter.differ.currentList.firstOrNull {
                    it.inputtype == FormInputTypes.SELECT_CITY.value
                }
                cityField?.let {
                    val position = formMakerAdapter.differ.currentList.indexOf(it)
                    if (position >= 0) {
                        formMakerAdapter.notifyItemChanged(position)
                    }
                }
                if (::formMakerAdapter.isInitialized && viewModel.allFormFields.isNotEmpty()) {
                    refreshFormPageList()
                }
            }
            "FORM_VALUE_CHANGED",
            FormInputTypes.BOOLEAN.value,
            -> {
                viewModel.notifyCascadeLookups()
                if (::formMakerAdapter.isInitialized && viewModel.allFormFields.isNotEmpty()) {
                    refreshFormPageList(forceRebuild = false)
                }
            }
        }
    }

    /**
     * Stops any running compression and clears the temporary file folder when the fragment leaves
     * its activity.
     */
    override fun onDetach() {
        super.onDetach()
        viewModel.cancelCompressTask()
        FilePathConfig.clearTempFolderFile()
    }

    override fun onResume() {
        super.onResume()
        // The form on screen is the one the static helpers (location host, module values) serve.
        instance = this
    }

    /**
     * Clears instance only when it still points at this form, so a newer form's reference is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    /**
     * instance points at the form most recently created or resumed; each form's configuration
     * stays on its own object.
     */
    companion object {
        private const val VALIDATION_LOG_TAG = "FormMakerValidation"
        const val GEO_LOG_TAG = "FormMakerGeo"
        private var instance: FormMakerFragment? = null


        fun locationHost(): FormMakerFragment? = instance

        fun reloadForm() {
            // Only a form built with module data can be reloaded from it.
            instance?.let { form -> form.moduleFormData?.let { form.initModuleFormUI(it) } }
        }

        /**
         * Runs a full non-draft validation on the current form, which also updates its summary and
         * draft flag, and returns its values as strings; with no instance or a failed validation
         * the map is empty.
         */
        fun getMapValues(): MutableMap<String, String> {

            val formMakerNameValueList = mutableMapOf<String, String>()
            instance?.let {
                if (it.checkFormValidation()) {
                    if (it.viewModel.fieldNameValue.isNotEmpty()) {

                        it.viewModel.fieldNameValue.forEach { formMakerNameValue ->
                            formMakerNameValueList[formMakerNameValue.key] =
                                formMakerNameValue.value.toString()
                        }
                    }
                }
            }


            return formMakerNameValueList
        }

        /**
         * The argument bundle stays empty; the configuration goes into the new instance's fields.
         */
        fun newInstance(
            fData: FormMakerEventData = FormMakerEventData(),
            fTile: TileAdapterModel? = null,
            formData: FormMakerData? = null,
            moduleMode: Boolean = false,
            withoutTitle: Boolean = true,
        ): FormMakerFragment {
            // instance is set at once, so static callers reach the new form even before it is
            // resumed.
            val fragment = FormMakerFragment()
            fragment.inflateFromTag = false
            fragment.formId = fData.formId
            fragment.formMakerEventData = fData
            fragment.tile = fTile
            fragment.formBgCoverUrl = fTile?.bgCoverUrl
            fragment.moduleMode = moduleMode
            fragment.withoutTitle = withoutTitle
            fragment.moduleFormData = formData
            val args = Bundle()
            instance = fragment
            instance?.arguments = args
            return instance!!
        }

        /**
         * Reads a number or numeric text: 15000 and "15000" both give 15000, while "abc", a
         * missing key, JSON null or an object give 0.
         */
        private fun hintLong(obj: JsonObject?, key: String): Long {
            if (obj == null || !obj.has(key) || obj.get(key).isJsonNull) return 0L
            val el = obj.get(key)
            return try {
                when {
                    el.isJsonPrimitive && el.asJsonPrimitive.isNumber -> el.asLong
                    else -> el.asString.toLongOrNull() ?: 0L
                }
            } catch (_: Exception) {
                0L
            }
        }

        /**
         * Narrows with toInt, so values beyond the Int range wrap instead of failing.
         */
        private fun hintInt(obj: JsonObject?, key: String): Int = hintLong(obj, key).toInt()

        /**
         * true, 1 and "TRUE" read as true; false, 0 and "yes" read as false; a missing key, JSON
         * null or unreadable element returns the default.
         */
        private fun hintBool(obj: JsonObject?, key: String, default: Boolean = true): Boolean {
            if (obj == null || !obj.has(key) || obj.get(key).isJsonNull) return default
            val el = obj.get(key)
            return try {
                when {
                    el.isJsonPrimitive && el.asJsonPrimitive.isBoolean -> el.asBoolean
                    el.isJsonPrimitive && el.asJsonPrimitive.isNumber -> el.asInt != 0
                    else -> el.asString.equals("true", ignoreCase = true)
                }
            } catch (_: Exception) {
                default
            }
        }

        /**
         * Solid rounded rectangle in the given colour, used for the primary buttons.
         */
        private fun initDynamicColorUIFilledBg(radius: Float, color: Int): GradientDrawable {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = radius
            gradientDrawable.setColor(color)
            return gradientDrawable
        }

        /**
         * White rounded rectangle with a 1 dp border in the given colour, used for the secondary
         * buttons; the fragment supplies the context for the dp conversion.
         */
        private fun initDynamicColorUIOutlineBg(
            radius: Float,
            fragment: FormMakerFragment,
            color: Int,
        ): GradientDrawable {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = radius
            gradientDrawable.setColor(Color.WHITE)
            gradientDrawable.setStroke(fragment.requireContext().dip2px(1f), color)
            return gradientDrawable
        }
    }
}
