/*
 * Builds a repeating group of form rows whose values are stored as string maps in the view model's
 * repeaterRows list, keyed by the container field name. The constructor reads the JSON config,
 * then lays out the title, a row host and an add button. It fills the host either from rows
 * already stored for this container or with the minimum number of blank rows. addRow builds one
 * row's widgets from the child templates, and each widget writes its edits straight into that
 * row's map. Deleting a row removes it from the list and calls rebuild, which redraws every stored
 * row. validateRows checks the row count and each visible child field.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.JsonParser
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.ItemValue
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.DynamicMaskTextWatcher
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormChoiceItemsParser
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormInputMask
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import java.util.Locale

/**
 * ردیف‌های تکرارشونده؛ مقادیر هر ردیف در repeaterRows ویومدل نگه داشته می‌شوند.
 * UI: [+ افزودن ردیف] / [حذف ردیف]
 */
class RepeaterElement(
    formElementInterface: FormElementInterface,
    private val childTemplates: List<FormMakerFieldData>,
) : FormElement(formElementInterface) {

    private val context = formElementInterface.context
    private val viewModel = formElementInterface.formMakerViewModel
    /**
     * Key into viewModel.repeaterRows and into the form element map; the same field name
     * identifies both.
     */
    private val containerId = formElementInterface.formMakerFieldData.fieldName

    /** ریشه‌ی بلوک حلقه */
    private val root: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dip2px(context, 4f), dip2px(context, 8f), dip2px(context, 4f), dip2px(context, 8f))
    }
    private val rowsHost= LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * These defaults stay unless parseConfig finds the matching JSON keys; addRow enforces maxRows
     * and validateRows enforces minRows.
     */
    private var minRows = 1
    private var maxRows = 10
    private var itemLabel = "ردیف"

    /** رنگ دکمه‌های افزودن/حذف */
    private fun resolveBarColor(): Int {
        val raw = viewModel.baseBarColor
        return try {
            if (!raw.isNullOrBlank() && raw != "#" && viewModel.colorValidation(raw)) {
                Color.parseColor(raw)
            } else ContextCompat.getColor(context, R.color.defaultBarColor)
        } catch (_: Exception) {
            ContextCompat.getColor(context, R.color.defaultBarColor)
        }
    }

    /**
     * Filled buttons get the bar color behind white text, and outlined ones get a white
     * background, a 1dp bar-color stroke and bar-color text. matchParent picks a full-width button
     * with a top margin or a compact wrap-content button for the row header.
     */
    private fun makeBarButton(
        label: String,
        filled: Boolean,
        matchParent: Boolean = true,
        onClick: () -> Unit,
    ): TextView {
        val barColor = resolveBarColor()
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dip2px(context, 10f).toFloat()
            if (filled) setColor(barColor)
            else {
                setColor(Color.WHITE)
                setStroke(dip2px(context, 1f), barColor)
            }
        }
        return TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(if (filled) Color.WHITE else barColor)
            background = bg
            setPadding(
                dip2px(context, if (matchParent) 12f else 14f),
                dip2px(context, if (matchParent) 10f else 6f),
                dip2px(context, if (matchParent) 12f else 14f),
                dip2px(context, if (matchParent) 10f else 6f),
            )
            layoutParams = LinearLayout.LayoutParams(
                if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                if (matchParent) topMargin = dip2px(context, 4f)
            }
            setOnClickListener { onClick() }
        }
    }

    init {
        // Config must be parsed first so itemLabel appears in the add button's text and minRows
        // decides how many blank rows to create.
        parseConfig(formElementInterface.formMakerFieldData.config)

        val title = TextView(context).apply {
            text = formElementInterface.formMakerFieldData.title
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.grey_800))
            val b = dip2px(context, 6f)
            setPadding(0, 0, 0, b)
        }
        root.addView(title)
        // Adding rowsHost before the add button keeps new rows above the button.
        root.addView(rowsHost)
        root.addView(
            makeBarButton("+ افزودن $itemLabel", filled = true) {
                addRow()
            },
        )

        // Stored rows are already in the list, so addRow finds each one by identity and only draws
        // it without adding a duplicate.
        val prefilled = viewModel.repeaterRows[containerId]?.toList().orEmpty()
        if (prefilled.isNotEmpty()) {
            for (r in prefilled) addRow(r)
        } else {
            val initial = minRows.coerceAtLeast(1)
            repeat(initial) { addRow() }
        }

        // The parent view is cleared so this block is its only child.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(root)

        addToFormElementMap(containerId, this)
    }

    /**
     * Reads the optional keys minRows, maxRows and itemLabel, skipping null values. Any parse
     * error is swallowed, and keys read before the error keep their new values.
     */
    private fun parseConfig(config: String?) {
        if (config.isNullOrBlank()) return
        try {
            val o = JsonParser().parse(config).asJsonObject
            o.get("minRows")?.takeIf { !it.isJsonNull }?.asInt?.let { minRows = it }
            o.get("maxRows")?.takeIf { !it.isJsonNull }?.asInt?.let { maxRows = it }
            o.get("itemLabel")?.takeIf { !it.isJsonNull }?.asString?.let { itemLabel = it.trim() }
        } catch (_: Exception) {
        }
    }

    /**
     * With a preset, the map is added to the stored list only if that exact object is not already
     * there, and only while below maxRows. Without a preset, a blank row with an empty string for
     * every child field name is added, and nothing happens once maxRows is reached.
     */
    private fun addRow(preset: MutableMap<String, String>? = null) {
        val rows = viewModel.repeaterRows.getOrPut(containerId) { mutableListOf() }
        val row = if (preset != null) {
            if (rows.none { it === preset }) {
                if (rows.size >= maxRows) return
                rows.add(preset)
            }
            preset
        } else {
            if (rows.size >= maxRows) return
            mutableMapOf<String, String>().also { m ->
                childTemplates.forEach { m[it.fieldName] = "" }
                rows.add(m)
            }
        }

        // The row is located by identity. If it is not found, index 0 is used, so the header shows
        // "label 1".
        val index = rows.indexOfFirst { it === row }.coerceAtLeast(0)
        val rowWrap = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = dip2px(context, 8f)
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.parseColor("#0F000000"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = dip2px(context, 8f) }
        }

        // With RTL direction the label is placed first, on the right, and the delete button
        // follows it.
        val head = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = dip2px(context, 6f) }
        }
        val label = TextView(context).apply {
            text = "$itemLabel ${index + 1}"
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(context, R.color.grey_800))
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        head.addView(label)
        // Compared with the row count at the moment this row is built. For example, with minRows 1
        // the first blank row has no delete button, the second gets one, and rebuild re-evaluates
        // every row against the full count.
        if (rows.size > minRows) {
            val del = makeBarButton("حذف", filled = false, matchParent = false) {
                // Removal uses the row map itself, then rebuild redraws all rows so the numbering
                // and delete buttons are recomputed.
                rows.remove(row)
                persist()
                rebuild()
            }
            (del.layoutParams as LinearLayout.LayoutParams).marginStart = dip2px(context, 8f)
            head.addView(del)
        }
        rowWrap.addView(head)

        childTemplates.forEach { child ->
            val type = child.inputtype.lowercase(Locale.ROOT)
            when {
                type == FormInputTypes.LABEL.value || type == FormInputTypes.EMPTY_VIEW.value -> {
                    rowWrap.addView(
                        TextView(context).apply {
                            text = child.title
                            setPadding(0, dip2px(context, 4f), 0, dip2px(context, 2f))
                        },
                    )
                }

                type == FormInputTypes.SELECT.value
                    || type == FormInputTypes.SELECT_FROM_FORM.value
                    || type == FormInputTypes.SELECT_FROM_TABLE.value -> {
                    rowWrap.addView(TextView(context).apply { text = child.title })
                    val items = FormChoiceItemsParser.parse(child)
                    val spinner = Spinner(context)
                    // A placeholder is inserted at position 0, so spinner positions are shifted by
                    // one from item indices.
                    val labels = items.map { it.text ?: "" }.toMutableList().also { it.add(0, "انتخاب…") }
                    spinner.adapter = ArrayAdapter(
                        context,
                        android.R.layout.simple_spinner_dropdown_item,
                        labels,
                    )
                    val curId = row[child.fieldName].orEmpty()
                    val sel = items.indexOfFirst { it.id.toString() == curId }
                    // For example, with item ids 5 and 7 and a stored "7", sel is 1 and the
                    // spinner selects position 2. An unknown or empty id selects the placeholder.
                    spinner.setSelection(if (sel >= 0) sel + 1 else 0)
                    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                            // Position 0, the placeholder, stores an empty string; any other
                            // position stores the id of item pos - 1.
                            row[child.fieldName] = if (pos <= 0) "" else items[pos - 1].id.toString()
                            persist()
                        }
                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                    rowWrap.addView(spinner)
                }

                type == FormInputTypes.BOOLEAN.value -> {
                    rowWrap.addView(TextView(context).apply { text = child.title })
                    val sw = Switch(context).apply {
                        // Only the exact string "true" counts as on, so an empty or missing value
                        // shows the switch off.
                        isChecked = row[child.fieldName] == "true"
                        setOnCheckedChangeListener { _, on ->
                            row[child.fieldName] = if (on) "true" else "false"
                            persist()
                        }
                    }
                    rowWrap.addView(sw)
                }

                type == FormInputTypes.TEXT_AREA.value -> {
                    rowWrap.addView(TextView(context).apply { text = child.title })
                    val et = EditText(context).apply {
                        // The text is set before the watcher is attached, so the initial fill does
                        // not write back to the row.
                        setText(row[child.fieldName].orEmpty())
                        minLines = 3
                        gravity = Gravity.TOP or Gravity.START
                        addTextChangedListener(simpleWatcher { s ->
                            row[child.fieldName] = s
                            persist()
                        })
                    }
                    rowWrap.addView(et)
                }

                else -> {
                    rowWrap.addView(TextView(context).apply { text = child.title })
                    val mask = FormInputMask.resolve(child)
                    val et = EditText(context).apply {
                        inputType = when (type) {
                            // NATIONAL_CODE's value is lowercased here because type was lowercased
                            // above; the other values are compared as they are.
                            FormInputTypes.NUMBER.value, FormInputTypes.PRICE.value, FormInputTypes.TEL.value,
                            FormInputTypes.NATIONAL_CODE.value.lowercase(Locale.ROOT) -> InputType.TYPE_CLASS_NUMBER

                            else -> InputType.TYPE_CLASS_TEXT
                        }
                    }
                    if (mask.isNotEmpty()) {
                        val prevRaw = row[child.fieldName].orEmpty()
                        // The stored raw value is passed through the mask again to get both a
                        // display form and an unmasked form.
                        val masked = if (prevRaw.isNotEmpty()) FormInputMask.apply(mask, prevRaw) else FormInputMask.Result("", "")
                        // The unmasked form replaces the stored value only when it is non-empty.
                        if (masked.unmasked.isNotEmpty()) row[child.fieldName] = masked.unmasked
                        et.setText(masked.display)
                        if (et.hint.isNullOrBlank()) et.hint = mask
                        // Input is capped at the mask's length, since the display text includes
                        // the mask's formatting.
                        et.filters = arrayOf(InputFilter.LengthFilter(mask.length))
                        // The watcher is added after setText, so only user edits reach the
                        // callback that stores the unmasked value.
                        val msk = DynamicMaskTextWatcher(et, mask) { unmasked ->
                            row[child.fieldName] = unmasked
                            persist()
                        }
                        et.addTextChangedListener(msk)
                    } else {
                        et.setText(row[child.fieldName].orEmpty())
                        et.addTextChangedListener(simpleWatcher { s ->
                            row[child.fieldName] = s
                            persist()
                        })
                    }
                    rowWrap.addView(et)
                }
            }
        }

        rowsHost.addView(rowWrap)
        persist()
    }

    /**
     * Works from a copy of the list because addRow reads and may change the live list. An empty or
     * missing list is replaced with a new one holding minRows blank rows, at least one.
     */
    fun rebuild() {
        rowsHost.removeAllViews()
        val rows = viewModel.repeaterRows[containerId]?.toList().orEmpty()
        if (rows.isEmpty()) {
            viewModel.repeaterRows[containerId] = mutableListOf()
            repeat(minRows.coerceAtLeast(1)) { addRow() }
        } else {
            rows.forEach { addRow(it) }
        }
    }

    private fun parseItems(itemsJson: String): List<ItemValue> = FormChoiceItemsParser.parseItemsJson(itemsJson)

    /**
     * Only afterTextChanged is handled; it passes the whole current text, or an empty string when
     * it is null.
     */
    private fun simpleWatcher(onChange: (String) -> Unit): android.text.TextWatcher =
        object : android.text.TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onChange(s?.toString() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

    /**
     * Returns the first problem as a message prefixed with the 1-based row number, or null when
     * all rows pass. Drafts skip the minimum-row check but still run each field's rules with
     * isDraft.
     */
    fun validateRows(isDraft: Boolean): String? {
        val rows = viewModel.repeaterRows[containerId].orEmpty()
        if (!isDraft && rows.size < minRows) {
            return "حداقل $minRows $itemLabel لازم است"
        }
        rows.forEachIndexed { idx, row ->
            childTemplates.forEach { child ->
                if (!FormFieldRulesEngine.isVisible(child, row)) return@forEach
                val v = row[child.fieldName].orEmpty()
                val issue = FormFieldRulesEngine.validateField(child, v, isDraft)
                if (issue != null) {
                    return "${itemLabel} ${idx + 1}: ${issue.message}"
                }
            }
        }
        return null
    }

    override fun disableField() {
        setEnabledDeep(root, false)
    }

    override fun enableField() {
        setEnabledDeep(root, true)
    }

    /**
     * Walks the whole view tree under root, so titles, buttons, spinners, switches and edit texts
     * all change together.
     */
    private fun setEnabledDeep(v: View, enabled: Boolean) {
        v.isEnabled = enabled
        if (v is ViewGroup) for (i in 0 until v.childCount) setEnabledDeep(v.getChildAt(i), enabled)
    }

    /**
     * Draft mode is taken from viewModel.pendingIsDraft at the time of the call.
     */
    override fun validateField(): Boolean = validateRows(viewModel.pendingIsDraft) == null

    /**
     * Has an empty body because every widget listener writes into the row map held by the view
     * model, so edits are already stored.
     */
    fun persist() {
        // ردیف‌ها مستقیماً در repeaterRows ویومدل نوشته می‌شوند
    }

    companion object {
        /**
         * Children are fields whose parentElementId equals the container's fieldName read as an
         * integer, sorted by order and then by fieldName. A non-numeric container name gives an
         * empty list.
         */
        fun childrenOf(container: FormMakerFieldData, all: List<FormMakerFieldData>): List<FormMakerFieldData> {
            val pid = container.fieldName.toIntOrNull() ?: return emptyList()
            return all.filter { it.parentElementId == pid }.sortedWith(compareBy({ it.order }, { it.fieldName }))
        }
    }
}
