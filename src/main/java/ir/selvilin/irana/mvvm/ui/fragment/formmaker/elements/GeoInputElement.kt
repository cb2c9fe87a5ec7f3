/*
 * Builds a form field that captures the device location and keeps it in the form's value map under
 * its field name, as a JSON string with lat, lng and accuracy. Construction builds a vertical
 * layout, replaces the parent view's children with it, registers the element, and renders any
 * existing value through applyJson. A fetch tap finds the host fragment and asks it for location
 * access. On a grant, fetchNow reads a location, and onLocation stores it as JSON and renders it
 * again. lastLat and lastLng are shared by applyJson, openMap and clearValue, while validateField
 * reparses the stored string on its own.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormSpecialtyConfig
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import ir.selvilin.irana.mvvm.util.LocationProvider

import org.json.JSONObject

/**
 * Geolocation input. The value is a JSON object string:
 *   `{"lat":35.7,"lng":51.4,"accuracy":12.0}`
 *
 * The fetch button asks the host [FormMakerFragment] for location access
 * and then reads the current location through [LocationProvider].
 *
 * The map button opens the stored position via a `geo:` URI.
 */
class GeoInputElement(private val formElementInterface: FormElementInterface) : FormElement(formElementInterface) {
    private val context: Context = formElementInterface.context
    private val fieldName: String = formElementInterface.formMakerFieldData.fieldName
    private val viewModel: FormMakerViewModel = formElementInterface.formMakerViewModel

    /**
     * The threshold is in metres, the same unit as Location.accuracy. onLocation only warns when a
     * reading exceeds it and still stores the reading.
     */
    private val requiredAccuracyM: Int = FormSpecialtyConfig.requiredAccuracyM(formElementInterface.formMakerFieldData.config)
    /**
     * Adds " *" to the label and makes a blank value fail validateField.
     */
    private val required: Boolean = FormFieldRulesEngine.isRequired(formElementInterface.formMakerFieldData.validationRules)

    private val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        setPadding(context.dip2px(8f), context.dip2px(6f), context.dip2px(8f), context.dip2px(6f))
    }
    private val label = TextView(context)
    private val status = TextView(context)
    private val errorText = TextView(context)
    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    /**
     * Set only by an applyJson call that parses, and cleared by clearValue. openMap does nothing
     * while either one is null.
     */
    private var lastLat: Double? = null
    private var lastLng: Double? = null

    /**
     * These are assigned in init before applyJson runs, because applyJson changes the visibility
     * of mapBtn and clearBtn. Calling it earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var fetchBtn: TextView
    private lateinit var mapBtn: TextView
    private lateinit var clearBtn: TextView

    init {
        val defaultFont = FontFamily.Default.value

        label.text = formElementInterface.formMakerFieldData.title
        label.setTextColor(ContextCompat.getColor(context, ir.selvilin.irana.R.color.grey_800))
        setFont(label, defaultFont)
        if (required) label.text = "${formElementInterface.formMakerFieldData.title} *"
        root.addView(label)

        status.setTextColor(ContextCompat.getColor(context, ir.selvilin.irana.R.color.grey_600))
        status.textSize = 13f
        status.setPadding(0, context.dip2px(6f), 0, context.dip2px(6f))
        root.addView(status)

        root.addView(progress)

        val actionRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        fetchBtn = makeActionBtn(context.getString(ir.selvilin.irana.R.string.form_geo_fetch)) { requestLocation() }
        mapBtn   = makeActionBtn(context.getString(ir.selvilin.irana.R.string.form_geo_open_map)) { openMap() }
        clearBtn = makeActionBtn(context.getString(ir.selvilin.irana.R.string.form_specialty_clear)) { clearValue() }
        // Map and clear stay hidden until a stored value parses with both coordinates.
        mapBtn.visibility = View.GONE
        clearBtn.visibility = View.GONE
        actionRow.addView(fetchBtn); actionRow.addView(mapBtn); actionRow.addView(clearBtn)
        root.addView(actionRow)

        errorText.setTextColor(ContextCompat.getColor(context, ir.selvilin.irana.R.color.red_400))
        errorText.visibility = View.GONE
        root.addView(errorText)

        // The parent ends up holding only this element's layout, so anything it held before is
        // dropped.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(root)
        addToFormElementMap(fieldName, this)

        // A value already in the form map wins, and the field's configured value is used only when
        // that lookup yields null.
        val raw = getFieldValue(fieldName) as String? ?: formElementInterface.formMakerFieldData.value
        if (!raw.isNullOrBlank()) applyJson(raw) else status.text = context.getString(ir.selvilin.irana.R.string.form_geo_empty)

        // Runs after the buttons exist, because disableField touches all three.
        if (!viewModel.formEnable) disableField()
    }

    /**
     * The background uses the view model's bar colour, or a fixed hex colour when that is null.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private fun makeActionBtn(text: String, onClick: () -> Unit): TextView = TextView(context).apply {
        this.text = text
        setPadding(context.dip2px(12f), context.dip2px(8f), context.dip2px(12f), context.dip2px(8f))
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor(viewModel.baseBarColor ?: "#1BC5BD"))
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply { marginEnd = context.dip2px(8f) }
        // formEnable is checked on every tap, so taps do nothing while the form is disabled,
        // whatever the button's isEnabled state.
        setOnClickListener { if (!viewModel.formEnable) return@setOnClickListener; onClick() }
    }

    private fun requestLocation() {
        Log.d(TAG, "requestLocation tap field=$fieldName")
        Log.d(TAG, "lifecycleOwner=${formElementInterface.lifecycleOwner.javaClass.name} isFragment=${formElementInterface.lifecycleOwner is FormMakerFragment}")
        val host = resolveHost()
        // Without a host there is no way to ask for access. The user gets a toast and the status
        // text is left as it was.
        if (host == null) {
            Log.e(TAG, "resolveHost() FAILED — cannot request permission/settings")
            Toast.makeText(context, context.getString(ir.selvilin.irana.R.string.form_geo_unavailable), Toast.LENGTH_SHORT).show()
            return
        }
        Log.d(TAG, "resolveHost OK → ${host.javaClass.simpleName} isAdded=${host.isAdded}")
        status.text = context.getString(ir.selvilin.irana.R.string.form_geo_locating)
        // The status already reads "locating" while the permission prompt is open; a denial restores
        // the stored position's text, or the empty text when nothing is stored.
        host.requestLocationAccess { granted ->
            Log.d(TAG, "requestLocationAccess callback granted=$granted")
            if (granted) fetchNow()
            else {
                // On denial, the status is rebuilt from the map rather than from lastLat and
                // lastLng, so the text matches what is stored.
                val stored = getFieldValue(fieldName) as String?
                if (!stored.isNullOrBlank()) applyJson(stored)
                else status.text = context.getString(ir.selvilin.irana.R.string.form_geo_empty)
            }
        }
    }

    /**
     * Locate the nearest [FormMakerFragment] reachable from this element.
     *
     * We try these sources, in order:
     *  1. The formElementInterface's lifecycleOwner, if it is the fragment.
     *  2. Walk up the `context` ContextWrapper chain until we hit the host
     *     Activity, then iterate its fragments (recursively) and pick the
     *     first added [FormMakerFragment].
     */
    private fun resolveHost(): FormMakerFragment? {
        (formElementInterface.lifecycleOwner as? FormMakerFragment)?.let {
            Log.d(TAG, "host via lifecycleOwner cast")
            return it
        }
        val activity = unwrapActivity(context)
        if (activity == null) {
            Log.e(TAG, "unwrapActivity failed from ${context.javaClass.name}")
            return null
        }
        Log.d(TAG, "unwrapActivity → ${activity.javaClass.simpleName}")
        val fmFragActivity = activity as? FragmentActivity
        if (fmFragActivity == null) {
            Log.e(TAG, "activity is not FragmentActivity")
            return null
        }
        // The FragmentManager walk runs only when the lifecycleOwner is not itself the fragment.
        return findFormMaker(fmFragActivity.supportFragmentManager).also {
            if (it != null) Log.d(TAG, "host via FragmentManager walk")
            else Log.e(TAG, "FormMakerFragment not found in FragmentManager")
        }
    }

    /**
     * An Activity is itself a ContextWrapper, so the check sits inside the loop. The walk follows
     * baseContext until a non-wrapper is reached, which is returned only if it is an Activity. A
     * null input returns null.
     */
    private fun unwrapActivity(ctx: Context?): Activity? {
        var current = ctx
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return current as? Activity
    }

    /**
     * Depth-first and parent before children. A FormMakerFragment that is not added is skipped,
     * but its child fragments are still searched. For example, if fragment A holds child B and
     * both are added, A is returned.
     */
    private fun findFormMaker(fm: FragmentManager): FormMakerFragment? {
        fm.fragments.forEach { f ->
            if (f is FormMakerFragment && f.isAdded) return f
            // Recurse into child fragment managers.
            val nested = findFormMaker(f.childFragmentManager)
            if (nested != null) return nested
        }
        return null
    }

    /**
     * Every path through the callbacks hides the progress bar. An error leaves the stored value
     * and the map and clear buttons untouched.
     */
    private fun fetchNow() {
        Log.d(TAG, "fetchNow start")
        progress.visibility = View.VISIBLE
        status.text = context.getString(ir.selvilin.irana.R.string.form_geo_locating)
        LocationProvider(context).fetchCurrent(
            onResult = { loc ->
                Log.d(TAG, "fetchNow onResult lat=${loc.latitude} lng=${loc.longitude}")
                progress.visibility = View.GONE
                onLocation(loc)
            },
            onError = { code ->
                Log.e(TAG, "fetchNow onError code=$code")
                progress.visibility = View.GONE
                val msg = when (code) {
                    "no_permission" -> context.getString(ir.selvilin.irana.R.string.form_geo_permission_denied)
                    "disabled" -> context.getString(ir.selvilin.irana.R.string.form_geo_disabled)
                    else -> context.getString(ir.selvilin.irana.R.string.form_geo_unavailable)
                }
                Toast.makeText(context, "$msg ($code)", Toast.LENGTH_LONG).show()
                status.text = msg
            },
        )
    }

    private fun onLocation(loc: Location) {
        // Example: with requiredAccuracyM 20 and an accuracy of 35.0, the poor-accuracy toast
        // appears, but the reading is still saved.
        if (loc.accuracy > requiredAccuracyM) {
            Toast.makeText(context, context.getString(ir.selvilin.irana.R.string.form_geo_accuracy_poor, requiredAccuracyM), Toast.LENGTH_LONG).show()
        }
        val json = JSONObject()
            .put("lat", loc.latitude)
            .put("lng", loc.longitude)
            .put("accuracy", loc.accuracy.toDouble())
            .toString()
        // The value is stored first, then rendered, then any validation error is cleared, because
        // the new value replaces whatever failed before.
        setFieldValue(fieldName, json)
        applyJson(json)
        hideError(errorText)
    }

    /**
     * Renders a stored JSON string without writing it back to the map. lat and lng are required,
     * and getDouble throws if either is missing or not numeric. Accuracy is optional: a missing
     * key, or a value that optDouble cannot read as a number, becomes NaN. That selects the plain
     * format, so {"lat":35.7,"lng":51.4} shows "lat=35.7  lng=51.4". Any exception shows the empty
     * text and hides map and clear.
     */
    private fun applyJson(raw: String) {
        try {
            val json = JSONObject(raw)
            val lat = json.getDouble("lat")
            val lng = json.getDouble("lng")
            val acc = if (json.has("accuracy")) json.optDouble("accuracy") else Double.NaN
            lastLat = lat; lastLng = lng
            status.text = if (!acc.isNaN())
                context.getString(ir.selvilin.irana.R.string.form_geo_status, lat, lng, acc)
            else "lat=$lat  lng=$lng"
            mapBtn.visibility = View.VISIBLE
            clearBtn.visibility = View.VISIBLE
        } catch (_: Exception) {
            status.text = context.getString(ir.selvilin.irana.R.string.form_geo_empty)
            mapBtn.visibility = View.GONE
            clearBtn.visibility = View.GONE
        }
    }

    /**
     * Opens a geo URI that repeats the coordinates as the query. A failure, such as
     * ActivityNotFoundException when no app handles the URI, shows the unavailable toast.
     */
    private fun openMap() {
        val lat = lastLat ?: return
        val lng = lastLng ?: return
        try {
            val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(context, context.getString(ir.selvilin.irana.R.string.form_geo_unavailable), Toast.LENGTH_SHORT).show()
        }
    }

    private fun clearValue() {
        // An empty string is stored, and validateField reads it as blank, so a required field
        // fails until the user fetches again.
        setFieldValue(fieldName, "")
        lastLat = null; lastLng = null
        status.text = context.getString(ir.selvilin.irana.R.string.form_geo_empty)
        mapBtn.visibility = View.GONE
        clearBtn.visibility = View.GONE
    }

    /**
     * Only the three buttons are disabled, while the label, status and error text stay as they
     * are.
     */
    override fun disableField() {
        fetchBtn.isEnabled = false; mapBtn.isEnabled = false; clearBtn.isEnabled = false
    }

    override fun enableField() {
        fetchBtn.isEnabled = true; mapBtn.isEnabled = true; clearBtn.isEnabled = true
    }

    /**
     * The required check runs first, then the range check. A field that is not required and has a
     * blank value passes. Example: {"lat":95,"lng":10} fails because lat is above 90. Unparsable
     * JSON or a missing coordinate also fails, and accuracy is never checked. The error is hidden
     * only when every check passes.
     */
    override fun validateField(): Boolean {
        val raw = (getFieldValue(fieldName) as String?).orEmpty()
        if (required && raw.isBlank()) {
            val msg = context.getString(ir.selvilin.irana.R.string.required_field)
            showError(errorText, msg); return false
        }
        if (raw.isNotBlank()) {
            try {
                val json = JSONObject(raw)
                val lat = json.getDouble("lat"); val lng = json.getDouble("lng")
                if (lat < -90.0 || lat > 90.0 || lng < -180.0 || lng > 180.0) {
                    showError(errorText, context.getString(ir.selvilin.irana.R.string.form_geo_invalid)); return false
                }
            } catch (_: Exception) {
                showError(errorText, context.getString(ir.selvilin.irana.R.string.form_geo_invalid)); return false
            }
        }
        hideError(errorText)
        return true
    }

    /**
     * The log tag used by every Log call in this element.
     */
    companion object { private const val TAG = "FormMakerGeo" }
}
