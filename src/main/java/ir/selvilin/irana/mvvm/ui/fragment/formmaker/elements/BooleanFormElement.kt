/*
 * Shows one yes/no field of a generated form as a checkbox with a title, reading and writing its
 * value through the FormElement base's field storage. All work runs in the init block: it reads
 * properties, inflates the layout, restores the saved state, attaches the change listener, and
 * then swaps the inflated view into the parent container. Each toggle stores "true" or "false"
 * under the field name and posts FORM_VALUE_CHANGED on the default EventBus.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FormBooleanElementBinding
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import org.greenrobot.eventbus.EventBus

class BooleanFormElement(formElementInterface: FormElementInterface) : FormElement(formElementInterface) {
    lateinit var context: Context
    lateinit var parentView: ViewGroup
    lateinit var labelCnt: LinearLayout
    lateinit var label: TextView
    lateinit var errorText: TextView
    private lateinit var toolTip: ImageView
    private lateinit var title: TextView
    private lateinit var checkBox: CheckBox

    private lateinit var fontFamily: String
    private var fontColor: Int = 0
    private var fontSize: Int = 0
    private lateinit var color_2: String
    private var maxLength: Int = 0
    private var required: Boolean = false
    private var maxLines: Int = 0
    override fun validateField(): Boolean {
        return true
    }

    override fun disableField() {
    }

    override fun enableField() {
    }

    init {
        context = formElementInterface.context
        parentView = formElementInterface.parentView
        // These defaults are overwritten once properties are read below, so fontColor ends as
        // grey_600.
        fontFamily = FontFamily.Default.value
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        fontSize = 16
        maxLength = 50
        maxLines = 1
        val binding =
            FormBooleanElementBinding.inflate(LayoutInflater.from(context), parentView, false)
        labelCnt = binding.llLabelCnt
        label = binding.tvFormLabel
        errorText = binding.tvFormTextInputError
        toolTip = binding.ivToolTip
        title = binding.tvBooleanTitle
        checkBox = binding.cbBoolean
        fontFamily = getProperty(FormProperties.FONT_FAMILY.value, FontFamily.Default.value)
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_600)
        // toInt throws NumberFormatException if the MAX_LENGTH property holds non-numeric text.
        maxLength = getProperty(FormProperties.MAX_LENGTH.value, maxLength.toString()).toInt()
        // required is true only when the stored property string equals "7"; when the property is
        // absent, the default "8" leaves it false.
        required = getProperty(FormProperties.REQUIRED.value, "8") == "7"
        setFont(title, fontFamily)
        title.setTextColor(fontColor)
        title.setText(formElementInterface.formMakerFieldData.title)
        // The label row is hidden, and the title view next to the checkbox shows the field title
        // instead.
        labelCnt.visibility = View.GONE

        if (required) {
            binding.tvStarField.setVisibility(View.VISIBLE)
        }
        // The as String? cast throws if another type is stored. A missing entry takes the else
        // branch, so the field holds "false" once construction finishes.
        val savedValue = this.getFieldValue(formElementInterface.formMakerFieldData.fieldName) as String?
        if (savedValue != null) {
            // "true" / "1" -> true ; بقیه false
            val isChecked = savedValue == "1" || savedValue.equals("true", ignoreCase = true)
            // The box is set before the listener is attached below, so restoring the state neither
            // rewrites the value nor posts an event.
            checkBox.setChecked(isChecked)
        } else {
            // در غیر این صورت وضعیت اولیه را در مدل هم ذخیره کن
            setFieldValue(formElementInterface.formMakerFieldData.fieldName, false.toString())
        }

        val cb = checkBox // ارجاع binding
        // The listener stores "true" or "false" as text, which the restore step above reads back.
        cb.setOnCheckedChangeListener { _, isChecked ->
            setFieldValue(formElementInterface.formMakerFieldData.fieldName, isChecked.toString())
            EventBus.getDefault().post(ActionEvent("FORM_VALUE_CHANGED", ""))

        }
        // The container is cleared first so that it holds only this element's view; invalidate and
        // requestLayout then ask for a redraw and a new layout pass.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(binding.root)
        formElementInterface.parentView.invalidate()
        formElementInterface.parentView.requestLayout()

    }
}
