/*
 * Feeds a RecyclerView from the list held by differ: a submitted field list is diffed off the main
 * thread, then each bound position rebuilds its field's element from scratch. The constructor
 * values go unchanged into a new FormElementImp on every bind, together with the adapter itself,
 * so element code can reach back to this adapter. Item count and binding read only
 * differ.currentList, so lists must be submitted through differ.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementFactory
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementImp
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.isRepeaterContainer

/**
 * One row per form field. Each row is an empty FrameLayout; binding builds the field's element
 * into it (the element clears the frame and adds its own view, and registers itself with the
 * view model). A repeater container gets a [RepeaterElement] over its child fields; every other
 * field goes through [FormElementFactory] by its input type.
 */
class FormMakerAdapter(
    var formId: Int,
    var formMakerViewModel: FormMakerViewModel,
    var lifecycleOwner: LifecycleOwner,
    var childFragmentManager: FragmentManager,
    var fragmentNavigation: BaseFragment.FragmentNavigation,
    var moduleMode: Boolean,
    var withoutTitle: Boolean,
    var onElementClick: (FormElement) -> Unit,
) : RecyclerView.Adapter<FormMakerAdapter.FormElementHolder>() {

    /**
     * A field keeps its identity only while both its name and its input type match; a same-named
     * field whose type changes counts as a removal plus an insertion.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<FormMakerFieldData>() {
        override fun areItemsTheSame(oldItem: FormMakerFieldData, newItem: FormMakerFieldData): Boolean =
            oldItem.fieldName == newItem.fieldName && oldItem.inputtype == newItem.inputtype

        // Relies on FormMakerFieldData's equals; any difference it reports makes the row bind
        // again.
        override fun areContentsTheSame(oldItem: FormMakerFieldData, newItem: FormMakerFieldData): Boolean =
            oldItem == newItem
    }

    /**
     * Holds the shown list and dispatches the computed updates to this adapter.
     */
    val differ = AsyncListDiffer(this, diffCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormElementHolder {
        val frame = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_form_element_list, parent, false) as FrameLayout
        return FormElementHolder(frame)
    }

    override fun getItemCount(): Int = differ.currentList.size

    /**
     * Nothing from an earlier bind is reused: each bind creates a new FormElementImp and element
     * for the holder's frame, so a recycled frame is rebuilt for the new field.
     */
    override fun onBindViewHolder(holder: FormElementHolder, position: Int) {
        val field = differ.currentList[position]
        val elementInterface = FormElementImp(
            holder.frame.context,
            holder.frame,
            field,
            formId,
            formMakerViewModel,
            lifecycleOwner,
            childFragmentManager,
            fragmentNavigation,
            moduleMode,
            withoutTitle,
            this,
        )
        // Repeater children are looked up in the view model's allFormFields, not in differ's list.
        if (field.isRepeaterContainer()) {
            RepeaterElement(
                elementInterface,
                RepeaterElement.childrenOf(field, formMakerViewModel.allFormFields),
            )
        } else {
            // The input type string is mapped to a FormInputTypes value and the factory picks the
            // element; only this branch receives onElementClick.
            FormElementFactory(elementInterface).createElement(FormInputTypes.findByValue(field.inputtype), onElementClick)
        }
    }

    class FormElementHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame)
}
