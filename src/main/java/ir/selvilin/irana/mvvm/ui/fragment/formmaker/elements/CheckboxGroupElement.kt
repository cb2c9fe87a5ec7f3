/*
 * Renders a multi-select form field as one checkbox row per parsed choice item and keeps the
 * chosen option keys in selectedValues. The init block reads the MAX_SELECT limit, restores saved
 * selections from comma-separated text, and builds the rows with their click handlers. It then
 * replaces the parent's views, registers itself in the form element map and sets the enabled state
 * from the view model's formEnable flag. Each accepted click updates selectedValues, after which
 * persistAndNotify writes it back as comma-joined text and posts FORM_VALUE_CHANGED.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FormBuilderCheckboxItemBinding
import ir.selvilin.irana.databinding.FormCheckboxGroupElementBinding
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormChoiceItemsParser
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import org.greenrobot.eventbus.EventBus

class CheckboxGroupElement(private val formElementInterface: FormElementInterface) :
    FormElement(formElementInterface) {

    private val binding: FormCheckboxGroupElementBinding = DataBindingUtil.inflate(
        LayoutInflater.from(formElementInterface.context),
        R.layout.form_checkbox_group_element,
        formElementInterface.parentView,
        false
    )

    /**
     * Clicks add only option keys to this list. Item ids can enter it only from saved data, and
     * clicks remove them but never add them.
     */
    private val selectedValues = ArrayList<String>()
    private val maxSelection: Int

    init {
        // حداکثر انتخاب از properties
        maxSelection =
            getProperty(FormProperties.MAX_SELECT.value, "0").toIntOrNull() ?: 0

        // عنوان گروه
        binding.tvFormLabel.text = formElementInterface.formMakerFieldData.title

        // آیتم‌های چک‌باکس
        val items = FormChoiceItemsParser.parse(formElementInterface.formMakerFieldData)

        // مقادیر اولیه (ذخیره‌شده)
        val savedCsv = getFieldValue(formElementInterface.formMakerFieldData.fieldName) as String?
        val savedList = savedCsv
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            .orEmpty()
        // Saved text such as "a, ,b" becomes [a, b], because the pieces are trimmed and empty ones
        // dropped; null saved text gives an empty list.
        selectedValues.clear()
        selectedValues.addAll(savedList)

        val fieldName = formElementInterface.formMakerFieldData.fieldName

        // ساخت چک‌باکس‌ها
        items.forEach { item ->
            val checkBinding = DataBindingUtil.inflate<FormBuilderCheckboxItemBinding>(
                LayoutInflater.from(formElementInterface.context),
                R.layout.form_builder_checkbox_item,
                binding.checkboxContainer,
                false
            )

            val key = item.optionKey()
            checkBinding.checkboxItemTxt.text = item.text.ifBlank { key }

            // Each row gets a freshly generated id, so rows inflated from the same layout do not
            // share a checkbox id.
            val newId = View.generateViewId()
            checkBinding.checkboxItem.id = newId
            // کلید گزینه به عنوان tag
            checkBinding.checkboxItem.tag = key
            checkBinding.root.tag = key

            // وضعیت اولیه: اگر key یا id در مقادیر اولیه باشد تیک بخورد
            val isSelected = selectedValues.contains(key) || selectedValues.contains(item.id.toString())
            checkBinding.checkboxItem.isChecked = isSelected

            // The click is handled on the row root, and the checkbox is toggled here in code. For
            // example, with maxSelection 2 and two values already selected, a third selection
            // shows a toast and returns before anything is stored. The size check also counts
            // restored ids.
            checkBinding.root.setOnClickListener {
                val cb = checkBinding.checkboxItem
                if (!cb.isChecked) {
                    // تلاش برای انتخاب
                    if (maxSelection > 0 && selectedValues.size >= maxSelection) {
                        Toast.makeText(
                            formElementInterface.context,
                            "حداکثر $maxSelection آیتم قابل انتخاب است.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    cb.isChecked = true
                    // The contains check keeps a key from appearing twice, for example when it was
                    // already restored from saved data.
                    if (!selectedValues.contains(key)) selectedValues.add(key)
                } else {
                    cb.isChecked = false
                    selectedValues.remove(key)
                    // همچنین اگر با id ذخیره شده باشد
                    selectedValues.remove(item.id.toString())
                }

                // Runs only after an actual change, since the limit case has already returned.
                persistAndNotify(fieldName)
            }

            binding.checkboxContainer.addView(checkBinding.root)
        }

        // نمایش
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(binding.root)
        // Registration comes after the rows exist, so enableField and disableField can walk the
        // children of checkboxContainer.
        addToFormElementMap(fieldName, this)

        if (formElementInterface.formMakerViewModel.formEnable) {
            enableField()
        } else {
            disableField()
        }
    }

    private fun persistAndNotify(fieldKey: String) {
        // ذخیره با کاما
        val csv = selectedValues.joinToString(",")
        setFieldValue(fieldKey, csv)
       EventBus.getDefault().post(ActionEvent("FORM_VALUE_CHANGED",""))
    }

    override fun disableField() {
        // Acts on each row root, which holds the click listener, and dims it to half opacity;
        // enableField restores the same three properties.
        for (i in 0 until binding.checkboxContainer.childCount) {
            binding.checkboxContainer.getChildAt(i).apply {
                isEnabled = false
                isClickable = false
                alpha = 0.5f
            }
        }
    }

    override fun enableField() {
        for (i in 0 until binding.checkboxContainer.childCount) {
            binding.checkboxContainer.getChildAt(i).apply {
                isEnabled = true
                isClickable = true
                alpha = 1.0f
            }
        }
    }

    /**
     * Always reports valid, so the MAX_SELECT limit is applied only when a box is clicked.
     */
    override fun validateField(): Boolean = true
}
