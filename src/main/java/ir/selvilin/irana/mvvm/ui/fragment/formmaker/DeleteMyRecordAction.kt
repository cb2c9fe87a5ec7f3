/*
 * Asks the view model to delete the record with this item's groupId, and passes the outcome to a
 * DeleteMyRecordResultHandler bound to this fragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordItem

class DeleteMyRecordAction(
    private val fragment: FormMakerFragment,
    private val item: MyRecordItem
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.deleteMyRecord(item.groupId, DeleteMyRecordResultHandler(fragment))
    }
}
