/*
 * Renders a form field as one colon-joined string fieldName:title:inputtype; any null part appears
 * as the text null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

object CheckFormValidationFieldSummary : (FormMakerFieldData) -> CharSequence {
    override fun invoke(field: FormMakerFieldData): CharSequence = "${field.fieldName}:${field.title}:${field.inputtype}"
}
