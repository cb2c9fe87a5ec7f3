/*
 * Resolves province parents for city fields, using allFormFields when processedFormFields is
 * empty, then redraws the page only if the fragment is still added after the suspend call.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

class HydrateRecordDetailStep(
    private val fragment: FormMakerFragment
) {

    suspend fun execute() {
        fragment.viewModel.resolveProvinceParentsForCities(
            fragment.processedFormFields.ifEmpty {
                fragment.viewModel.allFormFields
            }
        )
        if (fragment.isAdded) {
            fragment.refreshFormPageList(false)
        }
    }
}
