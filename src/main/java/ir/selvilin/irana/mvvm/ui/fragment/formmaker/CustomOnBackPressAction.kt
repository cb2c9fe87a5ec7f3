/*
 * Re-enables the form, then leaves through the activity's back handling, pressing back twice when
 * removeCurrentFrg is set and once otherwise.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

class CustomOnBackPressAction(
    private val fragment: FormMakerFragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.formEnable = true
        if (fragment.formMakerEventData.removeCurrentFrg) {
            fragment.requireActivity().onBackPressed()
        }
        fragment.requireActivity().onBackPressed()
    }
}
