/*
 * Handles a record-delete result. On success in single-send mode, it clears the loaded record from
 * the view model and the fields, then redraws the form. In multi-send mode it reloads the record
 * list. On failure it shows an error toast.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.R

class DeleteMyRecordResultHandler(
    private val fragment: FormMakerFragment
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            if (!fragment.viewModel.isMultiSend) {
                fragment.viewModel.groupId = 0
                fragment.viewModel.readOnlyExisting = false
                fragment.showedReadOnlyToast = false
                fragment.viewModel.fieldNameValue.clear()
                fragment.viewModel.repeaterRows.clear()
                // Field values and ids are blanked in place so the refreshed page shows empty
                // inputs.
                fragment.processedFormFields.forEach {
                    it.value = ""
                    it.valueId = ""
                }
                fragment.showMyRecordsPanel(false)
                fragment.refreshFormPageList()
            } else {
                fragment.viewModel.loadMyRecords()
            }
        } else {
            fragment.showFormToast(fragment.getString(R.string.form_record_delete_failed), true)
        }
    }
}
