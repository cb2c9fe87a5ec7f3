/*
 * Fills a form slot with an inflated empty layout in place of a real input, replacing whatever the
 * parent view held before. It holds no value, so enabling and disabling do nothing, and
 * validateField always returns true.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.view.LayoutInflater
import android.view.View
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface

class EmptyElement(formElementInterface: FormElementInterface) : FormElement(formElementInterface){
    /**
     * Inflated with attachToRoot false, so the view is added only once, in init, after the parent
     * has been cleared.
     */
    private var emptyLayout: View =
        LayoutInflater.from(formElementInterface.context).inflate(R.layout.empty_form_element_layout, formElementInterface.parentView, false)

    init {
        // Clearing first makes the empty layout the parent's only child.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(emptyLayout)
        formElementInterface.parentView.invalidate()
        formElementInterface.parentView.requestLayout()
    }

    override fun disableField() {

    }

    override fun enableField() {

    }

    override fun validateField(): Boolean {
        return true
    }
}
