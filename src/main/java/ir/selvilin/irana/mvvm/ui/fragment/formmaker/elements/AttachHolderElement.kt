/*
 * Renders an attachment field of a dynamic form, putting its own layout in place of whatever the
 * parent view held. The list of files shown comes from the shared view model's
 * attachFilePickerList LiveData. The observer registered at construction passes each new list to
 * initAdapter, which shows or hides the label and feeds the adapter's differ. Deleting a file does
 * not touch the adapter directly: removeItem posts a new list without that file, and the observer
 * then redraws it. Validation always passes, and enabling or disabling the field has no effect.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.AttachFormElementLayoutBinding
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilesToSendAdp
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface

class AttachHolderElement(formElementInterface: FormElementInterface) : FormElement(formElementInterface) {

    lateinit var attachInputLay: AttachFormElementLayoutBinding
    lateinit var attachAdapter: FilesToSendAdp
    lateinit var rcAttach: RecyclerView
    lateinit var label: TextView
    lateinit var formElementInter: FormElementInterface

    var fontFamily: String = FontFamily.Default.value
    var fontColor: Int
    var fontSize: Int

    init {
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        fontSize = 16
        formElementInter = formElementInterface

        attachInputLay = AttachFormElementLayoutBinding.inflate(
            LayoutInflater.from(formElementInterface.context),
            formElementInterface.parentView,
            false
        )
        // Reads the font from the field's properties, falling back to the default family.
        fontFamily = getProperty(
            FormProperties.FONT_FAMILY.value,
            FontFamily.Default.value
        )
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        label = attachInputLay.tvFormLabel
        // The label is drawn two units smaller than fontSize, so it is 14.
        label.textSize = (fontSize - 2).toFloat()
        setFont(label, fontFamily)
        label.setTextColor(fontColor)
        label.text = formElementInterface.formMakerFieldData.title

        // The label stays hidden until the observed list has at least one file.
        label.visibility = View.GONE
        // The adapter's delete callback sends the tapped file to removeItem.
        attachAdapter = FilesToSendAdp({ filesToSend, position ->
            removeItem(
                filesToSend,
                position
            )
        })
        rcAttach = attachInputLay.rcAttachFormElement

        val llManager = LinearLayoutManager(formElementInterface.context)

        rcAttach.layoutManager = llManager
        rcAttach.adapter = attachAdapter

        // The parent view is cleared first, so this element becomes its only child.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(attachInputLay.root)
        formElementInterface.parentView.invalidate()
        formElementInterface.parentView.requestLayout()


        // The observer is tied to lifecycleOwner, so updates stop once that owner is destroyed.
        observeFormAttachList(formElementInterface)
    }

    private fun removeItem(filesToSend: FilePickerData, position: Int) {

        val formAttachList =
            formElementInter.formMakerViewModel.attachFilePickerList
        // Builds a new list instead of changing the current value, so observers receive a
        // different list object. remove drops the first element equal to the file. Nothing happens
        // when the LiveData has no value.
        val list = mutableListOf<FilePickerData>()
        if (formAttachList.value != null) {
            list.addAll(formAttachList.value!!)
            list.remove(filesToSend)
            // postValue delivers the change on the main thread later, not at once.
            formElementInter.formMakerViewModel.attachFilePickerList.postValue(list)
        }


    }

    /**
     * A non-empty list is copied before submitList because AsyncListDiffer ignores a submission of
     * the same list instance it already holds.
     */
    fun initAdapter(filePickerDataList: List<FilePickerData>) {
        if (filePickerDataList.isEmpty()) {
            attachAdapter.differ.submitList(filePickerDataList)
            label.visibility = View.GONE
        } else {
            label.visibility = View.VISIBLE
            val list = mutableListOf<FilePickerData>()
            list.addAll(filePickerDataList)
            attachAdapter.differ.submitList(list)
        }

    }

    private fun observeFormAttachList(formElementInterface: FormElementInterface) {
        formElementInterface.formMakerViewModel.attachFilePickerList.observe(
            formElementInterface.lifecycleOwner,
            { list -> initAdapter(list) })
    }


    /**
     * The field accepts any state, including having no attachments.
     */
    override fun validateField(): Boolean {
        return true
    }

    override fun disableField() {

    }

    override fun enableField() {

    }
}
