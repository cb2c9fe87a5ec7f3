/*
 * Orders form fields ascending by order; ties return 0, so a wrapping comparator must break them.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

class ExpandProvinceCityOrderComparator : Comparator<FormMakerFieldData> {
    override fun compare(a: FormMakerFieldData, b: FormMakerFieldData) = compareValues(a.order, b.order)
}
