/*
 * Gathers in one object everything a form element is built with: its field data, form id, host
 * view, view model, lifecycle owner, fragment manager, navigation, two flags and adapter.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.content.Context
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormMakerAdapter

/**
 * As a data class, equality, hashCode and copy() cover all eleven constructor properties; since
 * each is a var, reassigning one after construction changes its hashCode.
 */
data class FormElementImp(
    override var context: Context,
    override var parentView: FrameLayout,
    override var formMakerFieldData: FormMakerFieldData,
    override var formId: Int,
    override var formMakerViewModel: FormMakerViewModel,
    override var lifecycleOwner: LifecycleOwner,
    override var childFragmentManager: FragmentManager,
    override var fragmentNavigation: BaseFragment.FragmentNavigation,
    override var moduleMode: Boolean,
    override var withoutTitle: Boolean,
    override var formAdapter: FormMakerAdapter
) : FormElementInterface
