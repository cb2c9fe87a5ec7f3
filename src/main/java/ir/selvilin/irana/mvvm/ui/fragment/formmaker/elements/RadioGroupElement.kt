/*
 * Builds a labelled list of single-choice options from the field's parsed choices and makes it the
 * only content of the parent view. Each option has a radio button tagged with its option key. The
 * buttons are tracked in optionButtons so that selectOption can check one and clear the rest by
 * hand. Selecting an option stores its key as the field value and posts a FORM_VALUE_CHANGED
 * event. Enabling or disabling the field walks every option row.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FormBuilderRadioItemBinding
import ir.selvilin.irana.databinding.FormRadioGroupElementBinding
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormChoiceItemsParser
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import org.greenrobot.eventbus.EventBus

class RadioGroupElement(private val formElementInterface: FormElementInterface) : FormElement(formElementInterface) {

    private val binding: FormRadioGroupElementBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(formElementInterface.context),
            R.layout.form_radio_group_element,
            formElementInterface.parentView,
            false
        )
    /**
     * Holds each option's button in choice order; selectOption compares every tag with the chosen
     * key to decide which button stays checked.
     */
    private val optionButtons = mutableListOf<RadioButton>()

    init {
        binding.tvFormLabel.text = formElementInterface.formMakerFieldData.title
        val choices = FormChoiceItemsParser.parse(formElementInterface.formMakerFieldData)
        // A missing stored value is treated as an empty string.
        val selectedValue = getFieldValue(formElementInterface.formMakerFieldData.fieldName) as String? ?: ""
        val fieldKey = formElementInterface.formMakerFieldData.fieldName

        choices.forEach { choice ->
            val itemBinding = DataBindingUtil.inflate<FormBuilderRadioItemBinding>(
                LayoutInflater.from(formElementInterface.context),
                R.layout.form_builder_radio_item,
                binding.radioGroupContainer,
                false
            )

            val optionKey = choice.optionKey()
            // When the choice text is blank, the option key is used as the label.
            val labelText = choice.text.ifBlank { optionKey }
            itemBinding.radioItemTxt.text = labelText
            // A freshly generated id for each button keeps options from sharing an id.
            val generatedId = View.generateViewId()
            itemBinding.radioItem.id = generatedId
            itemBinding.radioItem.tag = optionKey
            itemBinding.root.tag = optionKey
            optionButtons.add(itemBinding.radioItem)
            // The stored value may match either the option key or the choice id as text; for
            // example, a stored 3 checks the choice whose id is 3 even when its key differs.
            val isSelected = selectedValue == optionKey || selectedValue == choice.id.toString()
            itemBinding.radioItem.isChecked = isSelected

            // The whole row handles the click, so tapping the label also selects the option.
            itemBinding.root.setOnClickListener {
                selectOption(optionKey)
            }
            binding.radioGroupContainer.addView(itemBinding.root)
        }

        // Views already in the parent are removed first, so the radio list becomes its only child.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(binding.root)

        // Add this to the form element map to validate data on the form submit button event
        addToFormElementMap(fieldKey, this)

        /* Form Activation status */
        if (formElementInterface.formMakerViewModel.formEnable)
            enableField()
        else
            disableField()
    }

    private fun selectOption(optionKey: String) {
        optionButtons.forEach { button ->
            val isSelected = (button.tag as? String).orEmpty() == optionKey
            button.isChecked = isSelected
        }
        setFieldValue(formElementInterface.formMakerFieldData.fieldName, optionKey)
        // Posted only after the new key is stored.
        EventBus.getDefault().post(ActionEvent("FORM_VALUE_CHANGED", ""))
    }

    override fun validateField(): Boolean {
        return true
    }

    /**
     * Rows are disabled, made non-clickable and dimmed to half opacity; enableField reverses each
     * of these settings.
     */
    override fun disableField() {
        val childCount = binding.radioGroupContainer.childCount
        for (i in 0 until childCount) {
            val child = binding.radioGroupContainer.getChildAt(i)
            child.isEnabled = false
            child.isClickable = false
            child.alpha = 0.5f
        }
    }

    override fun enableField() {
        val childCount = binding.radioGroupContainer.childCount
        for (i in 0 until childCount) {
            val child = binding.radioGroupContainer.getChildAt(i)
            child.isEnabled = true
            child.isClickable = true
            child.alpha = 1f
        }
    }

}
