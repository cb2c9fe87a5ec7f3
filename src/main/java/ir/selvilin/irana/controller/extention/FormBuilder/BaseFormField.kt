/*
 * Shared base for form fields built at runtime from a FormElementData. getProperty looks up string
 * properties by id, the setFont overloads load IRANSans typefaces from the app assets,
 * validateField tests input against a regex, and setFieldValue stores the field's value under its
 * fieldName and a form id through formBuilderDao.
 */
package ir.selvilin.irana.controller.extention.FormBuilder

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.formBuilder.FormBuilderData
import ir.selvilin.irana.model.formBuilder.FormElementData
import ir.selvilin.irana.model.formBuilder.FormFieldData
import ir.selvilin.irana.mvvm.data.models.constants.resolveIranSansAssetPath

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseFormField(
    private var context: Context,
    parentView: RelativeLayout,
    tile: TileAdapterModel,
    private var formElementData: FormElementData,
    private var formBuilderData: FormBuilderData
) {
    /**
     * The first property whose id matches wins, and defaultValue is returned when none match. A
     * null properties list makes !! throw NullPointerException.
     */
    fun getProperty(propertyName: String, defaultValue: String = ""): String {
        var setValue = defaultValue.isEmpty().let { if (it.not()) defaultValue else "" }
        formElementData.properties!!.forEach {
            if (it.id == propertyName) {
                setValue = it.value
                return setValue
            }
        }
        return setValue
    }

    /**
     * Only the params object is changed. Nothing requests a layout here, so the new margins show
     * on the next layout pass.
     */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
    }

    fun setFont(view: TextView, font: String) {
        // A new Typeface is created from assets on every call.
        val tf = Typeface.createFromAsset(context.assets, resolveIranSansAssetPath(font))
        view.typeface = tf
    }

    fun setFont(view: EditText, font: String) {
        val tf = Typeface.createFromAsset(context.assets, resolveIranSansAssetPath(font))
        view.typeface = tf
    }

    fun setFont(view: Button, font: String) {
        val tf = Typeface.createFromAsset(context.assets, resolveIranSansAssetPath(font))
        view.typeface = tf
    }

    fun setFieldValue(value: String, formId: Int) {
        val obj = FormFieldData()
        obj.fieldValue = value
        obj.formId = formId
        obj.fieldName = formElementData.fieldName

        // The write runs in GlobalScope, so it is fire-and-forget. The caller does not wait for
        // it, and it is not cancelled with any screen. A null MApp.database throws inside the
        // coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                MApp.database!!.formBuilderDao.insertOrUpdate(obj)
            }
        }

    }

    /**
     * These defaults are Strings, the type getProperty returns, so they can be passed as its
     * defaultValue.
     */
    val defaultTextColor = "#FFFFFF"
    val defaultFontFamily = "Fonts/IRANSans.ttf"
    val defaultFontSize = "12f"
    val defMaxLines = 1

    fun validateField(pattern: String, value: String): Boolean {
        val regex = Regex(pattern)
        // containsMatchIn accepts a match anywhere in the value. Pattern "\\d" accepts "ab1", so a
        // whole-value check needs ^ and $ anchors. An invalid pattern throws
        // PatternSyntaxException.
        return regex.containsMatchIn(value)
    }


}
