/*
 * Wraps another field comparator and uses fieldName only to break the ties it leaves.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

class ApplyLayerBThenByFieldNameComparator(
    private val comparator: Comparator<FormMakerFieldData>
) : Comparator<FormMakerFieldData> {
    override fun compare(a: FormMakerFieldData, b: FormMakerFieldData): Int {
        val primaryCompare = comparator.compare(a, b)
        // For example, with an order comparator, fields named b and a that both have order 3 sort
        // as a then b.
        return if (primaryCompare != 0) primaryCompare else compareValues(a.fieldName, b.fieldName)
    }
}
