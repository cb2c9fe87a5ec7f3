/*
 * Builds a form field that stores one map position as a JSON string with "lat" and "lng" keys, and
 * draws a title, a status line, pick and clear buttons and an error line into the parent view.
 * Opening the picker first finds the hosting FormMakerFragment and registers a result listener on
 * its parent fragment manager. It then pushes GeoMapPickerFragment, seeded with the last known
 * coordinates. A returned bundle for this field name is saved through setFieldValue and replayed
 * through applyJson, which refreshes the status line and keeps lastLat and lastLng in step.
 * validateField reads the saved string back and checks presence and coordinate ranges.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormSpecialtyConfig
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.GeoMapPickerFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import org.json.JSONObject

/**
 * Renders a label, a "Pick on map" button and a read-only summary of the
 * currently selected coordinates.
 *
 * The picker itself is [GeoMapPickerFragment], pushed through the host's
 * fragment navigation.
 *
 * The result is exchanged through Android's Fragment Result API: GeoMapInputElement
 * registers a listener on the host fragment manager each time it opens the picker,
 * pushes the picker fragment, and updates the field value from the returned bundle.
 */
class GeoMapInputElement(formElementInterface: FormElementInterface) : FormElement(formElementInterface) {

    companion object {
        private const val TAG = "FormMakerGeoMap"
    }

    private val hostInterface = formElementInterface
    private val context: Context = formElementInterface.context
    private val fieldName: String = formElementInterface.formMakerFieldData.fieldName
    private val viewModel: FormMakerViewModel = formElementInterface.formMakerViewModel
    /**
     * The zoom comes from the field's config and is passed to the picker as its starting zoom.
     */
    private val defaultZoom: Double = FormSpecialtyConfig.defaultZoom(formElementInterface.formMakerFieldData.config).toDouble()
    /**
     * Read once at construction; it drives both the " *" suffix on the title and the blank check
     * in validateField.
     */
    private val required: Boolean = FormFieldRulesEngine.isRequired(formElementInterface.formMakerFieldData.validationRules)

    private val root: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val px8 = context.dip2px(8f)
        setPadding(px8, context.dip2px(6f), px8, context.dip2px(6f))
    }

    private val label: TextView = TextView(context)
    private val status: TextView = TextView(context)
    /**
     * Both buttons are built by makeActionBtn inside init, before disableField can be called at
     * the end of init.
     */
    private lateinit var pickBtn: TextView
    private lateinit var clearBtn: TextView
    private val errorText: TextView = TextView(context)

    /**
     * Only a successful applyJson sets these, and only clearValue sets them back to null; null
     * means no selection, and the pair seeds the picker so it reopens at the current point.
     */
    private var lastLat: Double? = null
    private var lastLng: Double? = null

    init {
        val fontFamily = FontFamily.Default.value

        label.text = formElementInterface.formMakerFieldData.title
        label.setTextColor(ContextCompat.getColor(context, R.color.grey_800))
        setFont(label, fontFamily)
        // A required field replaces the plain title with the title plus " *".
        if (required) label.text = "${formElementInterface.formMakerFieldData.title} *"
        root.addView(label)

        status.setTextColor(ContextCompat.getColor(context, R.color.grey_600))
        status.textSize = 13f
        status.setPadding(0, context.dip2px(6f), 0, context.dip2px(6f))
        root.addView(status)

        val rowLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        pickBtn = makeActionBtn(context.getString(R.string.form_geomap_pick)) { openMapPicker() }
        clearBtn = makeActionBtn(context.getString(R.string.form_specialty_clear)) { clearValue() }.apply {
            visibility = View.GONE
        }
        rowLayout.addView(pickBtn)
        rowLayout.addView(clearBtn)
        root.addView(rowLayout)

        errorText.setTextColor(ContextCompat.getColor(context, R.color.red_400))
        errorText.visibility = View.GONE
        root.addView(errorText)

        // The container is emptied first, so it holds only this element's root.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(root)
        addToFormElementMap(fieldName, this)

        // A value already held by the view model takes priority over the field data's initial
        // value; a null or blank result shows the empty status text instead of being parsed.
        val rawJson = getFieldValue(fieldName) as String? ?: formElementInterface.formMakerFieldData.value
        if (!rawJson.isNullOrBlank()) applyJson(rawJson) else status.text = context.getString(R.string.form_geomap_empty)

        // This runs after both buttons exist, so a form that is not enabled starts with them
        // disabled.
        if (!viewModel.formEnable) disableField()
    }

    // ── UI factories ────────────────────────────────────────────────────────────

    private fun makeActionBtn(text: String, onClick: () -> Unit): TextView {
        return TextView(context).apply {
            this.text = text
            val px12 = context.dip2px(12f)
            val px8 = context.dip2px(8f)
            setPadding(px12, px8, px12, px8)
            setTextColor(Color.WHITE)
            // The button colour follows the view model's bar colour and falls back to a fixed hex
            // when that is null.
            setBackgroundColor(Color.parseColor(viewModel.baseBarColor ?: "#1BC5BD"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = context.dip2px(8f) }
            // The click is also checked against formEnable when it happens, in addition to the
            // view's enabled flag.
            setOnClickListener { if (viewModel.formEnable) onClick() }
        }
    }

    // ── Open picker via Fragment Result API ─────────────────────────────────────

    private fun openMapPicker() {
        val host = resolveHost()
        if (host == null) {
            Log.e(TAG, "resolveHost failed")
            Toast.makeText(context, context.getString(R.string.form_geo_unavailable), Toast.LENGTH_SHORT).show()
            return
        }
        // The listener is attached before the duplicate check, so this field takes the shared key
        // back even when a picker is already showing.
        attachResultListener(host)

        // If the current fragment's name contains "GeoMapPicker", a picker is already on top and
        // no second one is pushed.
        if (hostInterface.fragmentNavigation.getCurrentFragmentName().contains("GeoMapPicker")){
            return
        }

        val title = context.getString(R.string.form_geomap_title)
        // A history tile and the header title are set before the push, so the picker screen shows
        // this title.
        MApp.dataParser.pageHistory?.add(createTileForHistory(title))
        MApp.appUtils().setHeaderTitle(title)

        val picker = GeoMapPickerFragment.newInstance(
            fieldName,
            defaultZoom,
            lastLat,
            lastLng
        )

        // The picker slides in from the bottom and slides back down on exit and on pop.
        hostInterface.fragmentNavigation.pushFragmentSaveCurrent(
            picker,
            FragNavTransactionOptions.newBuilder()
                .customAnimations(
                    R.anim.slide_in_from_down,
                    R.anim.slide_out_to_down,
                    R.anim.slide_in_from_down,
                    R.anim.slide_out_to_down
                )
                .build()
        )
    }

    private fun attachResultListener(host: FormMakerFragment) {
        // All map elements share the "geo_map_result" key. The fragment manager keeps one listener
        // per key, so it is registered again on every open to take the key back from another map
        // field; it is tied to the host's view lifecycle.
        host.parentFragmentManager.setFragmentResultListener(
            "geo_map_result",
            host.viewLifecycleOwner
        ) { _, bundle ->
            val rf = bundle.getString("fieldName") ?: return@setFragmentResultListener
            // Results addressed to another map field are ignored, since every map field uses the
            // same key.
            if (rf != fieldName) return@setFragmentResultListener
            // NaN defaults mark a missing key, and a result is applied only when both coordinates
            // are present.
            val lat = bundle.getDouble("lat", Double.NaN)
            val lng = bundle.getDouble("lng", Double.NaN)
            if (!lat.isNaN() && !lng.isNaN()) {
                onPicked(lat, lng)
            }
        }
    }

    private fun onPicked(lat: Double, lng: Double) {
        // For example, lat 35.7 and lng 51.4 become {"lat":35.7,"lng":51.4}.
        val json = JSONObject().apply { put("lat", lat); put("lng", lng) }.toString()
        // The value is saved first, then the same string is parsed again to update the status, the
        // clear button and the stored coordinates.
        setFieldValue(fieldName, json)
        applyJson(json)
        hideError(errorText)
    }

    /**
     * If parsing fails or either key is missing, the empty status is shown and clear is hidden,
     * while lastLat and lastLng keep their old values.
     */
    private fun applyJson(raw: String) {
        try {
            val o = JSONObject(raw)
            val lat = o.getDouble("lat")
            val lng = o.getDouble("lng")
            lastLat = lat
            lastLng = lng
            status.text = context.getString(R.string.form_geomap_status, lat, lng)
            clearBtn.visibility = View.VISIBLE
        } catch (_: Exception) {
            status.text = context.getString(R.string.form_geomap_empty)
            clearBtn.visibility = View.GONE
        }
    }

    private fun clearValue() {
        // The empty string counts as blank, so a required field fails validateField after
        // clearing.
        setFieldValue(fieldName, "")
        lastLat = null
        lastLng = null
        status.text = context.getString(R.string.form_geomap_empty)
        clearBtn.visibility = View.GONE
    }

    /**
     * The lifecycle owner is used when it is the form fragment. Otherwise the context is unwrapped
     * to a FragmentActivity and its fragment tree is searched; null makes openMapPicker show a
     * toast instead.
     */
    private fun resolveHost(): FormMakerFragment? {
        val asFrag = hostInterface.lifecycleOwner as? FormMakerFragment
        if (asFrag != null) return asFrag
        val activity = unwrapActivity(context) as? FragmentActivity ?: return null
        val fm = activity.supportFragmentManager
        return findFormMaker(fm)
    }

    /**
     * Follows the baseContext chain through ContextWrapper layers until it reaches an Activity,
     * and returns null if the chain ends without one.
     */
    private fun unwrapActivity(ctx: Context): Activity? {
        var c: Context? = ctx
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return if (c is Activity) c else null
    }

    private fun findFormMaker(fm: FragmentManager): FormMakerFragment? {
        for (f in fm.fragments) {
            // The search is depth-first: each fragment is checked before its children, and the
            // first added FormMakerFragment wins.
            if (f is FormMakerFragment && f.isAdded) return f
            val nested = findFormMaker(f.childFragmentManager)
            if (nested != null) return nested
        }
        return null
    }

    // ── Form element overrides ──────────────────────────────────────────────────

    override fun disableField() {
        pickBtn.isEnabled = false
        clearBtn.isEnabled = false
    }

    override fun enableField() {
        pickBtn.isEnabled = true
        clearBtn.isEnabled = true
    }

    override fun validateField(): Boolean {
        // A missing value is treated as an empty string, so a field that is not required and has
        // no value passes.
        val raw = getFieldValue(fieldName) as String? ?: ""
        if (required && raw.isBlank()) {
            showError(errorText, context.getString(R.string.required_field))
            return false
        }
        if (raw.isNotBlank()) {
            try {
                val o = JSONObject(raw)
                val lat = o.getDouble("lat")
                val lng = o.getDouble("lng")
                // The bounds are inclusive: lat 90 passes, lat 90.01 fails; lng must lie between
                // -180 and 180.
                if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                    showError(errorText, context.getString(R.string.form_geo_invalid))
                    return false
                }
            } catch (_: Exception) {
                showError(errorText, context.getString(R.string.form_geo_invalid))
                return false
            }
        }
        // Reached when the value is blank and optional, or when it parses and lies in range.
        hideError(errorText)
        return true
    }
}
