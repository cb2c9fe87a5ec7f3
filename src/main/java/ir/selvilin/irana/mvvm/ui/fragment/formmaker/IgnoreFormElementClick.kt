/*
 * Form element click handler that does nothing for every element.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormElement

object IgnoreFormElementClick : (FormElement) -> Unit {
    override fun invoke(element: FormElement) = Unit
}
