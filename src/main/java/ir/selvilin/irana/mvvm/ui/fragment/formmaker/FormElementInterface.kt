/*
 * Declares the set of values a form element receives from its host, so code can accept any
 * implementation rather than one concrete class.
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
 * Every member is a var, so each implementer must expose a getter and a setter; overriding one
 * with a val does not compile.
 */
interface FormElementInterface {
    var context: Context
    var parentView: FrameLayout
    var formMakerFieldData: FormMakerFieldData
    var formId: Int
    var formMakerViewModel: FormMakerViewModel
    var lifecycleOwner: LifecycleOwner
    var childFragmentManager: FragmentManager
    var fragmentNavigation: BaseFragment.FragmentNavigation
    var moduleMode: Boolean
    var withoutTitle: Boolean
    var formAdapter: FormMakerAdapter
}
