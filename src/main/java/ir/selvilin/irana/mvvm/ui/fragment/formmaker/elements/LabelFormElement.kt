/*
 * Builds a read-only form element that shows a bold title and an optional description from the
 * field data. All of the work happens in the constructor: it reads the font family property,
 * inflates the binding, styles both text views and replaces the parent's children with the
 * inflated root. Validation always passes and enable and disable do nothing, so the element holds
 * no input of its own.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FormLabelElementLayoutBinding
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel

class LabelFormElement : FormElement {

    lateinit var context: Context
    private lateinit var parentView: FrameLayout
    private lateinit var viewModel: FormMakerViewModel
    private lateinit var formMakerFieldData: FormMakerFieldData
    private var fontFamily: String = FontFamily.Default.value
    private var fontColor: Int
    /**
     * The title uses this size, and the description uses 2 less, so 14 gives 12.
     */
    private var fontSize: Int = 14
    private val labelView: FormLabelElementLayoutBinding
    var label: TextView
    var textView: TextView
    var errorText: TextView

    constructor(
        formElementInterface: FormElementInterface
    ) : super(formElementInterface) {
        this.context = formElementInterface.context
        this.parentView = formElementInterface.parentView
        this.viewModel = formElementInterface.formMakerViewModel
        this.formMakerFieldData = formElementInterface.formMakerFieldData
        this.fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        // Inflated against parentView for layout params but not attached; the root is added
        // explicitly once styling is done.
        this.labelView =
            FormLabelElementLayoutBinding.inflate(LayoutInflater.from(context), parentView, false)
        // The font comes from the element's FONT_FAMILY property and falls back to the default
        // family.
        this.fontFamily = getProperty(FormProperties.FONT_FAMILY.value, FontFamily.Default.value)
        this.fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        this.label = labelView.tvFormLabel
        this.textView = labelView.tvFormTextLabel
        this.errorText = labelView.tvFormTextInputError

        label.setTextSize(fontSize.toFloat())

        setFont(label, fontFamily)

        //setting label font type
        label.setTypeface(label.typeface, Typeface.BOLD)
        //setting label font color
        label.setTextColor(fontColor)

        label.text = formMakerFieldData.title

        // Blank descriptions are hidden; visible ones are shown trimmed.
        val editableDescription = formMakerFieldData.describtion?.trim()?.toString() ?: ""
        if (editableDescription.isNotEmpty()) {
            textView.visibility = View.VISIBLE
            textView.text = editableDescription
            // With the base size of 14 this gives 12.
            textView.setTextSize((fontSize - 2).toFloat())

            setFont(textView, fontFamily)
            textView.setTextColor(ContextCompat.getColor(context, R.color.grey_700))
        } else {
            textView.visibility = View.GONE
            textView.text = ""
        }

        // The parent is emptied first so it holds only this label; invalidate and requestLayout
        // then redraw and re-measure it.
        parentView.removeAllViews()
        parentView.addView(labelView.root)
        parentView.invalidate()
        parentView.requestLayout()
    }

    /**
     * Gives callers access to the inflated views after construction.
     */
    fun getLabelView(): FormLabelElementLayoutBinding {
        return labelView
    }

    /**
     * There is no input to check, so the label always validates.
     */
    override fun validateField(): Boolean {
        return true
    }

    override fun disableField() {

    }

    override fun enableField() {
    }
}
