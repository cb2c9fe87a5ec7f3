package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordRepeaterRow
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.isRepeaterContainer

/**
 * Pure helpers covering visibility and hydration decisions for the form layer.
 */
object FormMakerLayerHelper {

    /**
     * Fields shown on [page]: only fields not nested under a parent. Attach-file and empty
     * views are always included; other fields need their own page (1 when unset) to equal
     * [page] and their visibility rule to pass for the current [values].
     * Sorted by order, then by fieldName.
     */
    fun visiblePageFields(
        all: List<FormMakerFieldData>,
        page: Int,
        values: Map<String, String>
    ): List<FormMakerFieldData> =
        all.filter { field ->
            if (field.parentElementId > 0) false
            else if (field.inputtype == FormInputTypes.ATTACH_FILE.value ||
                     field.inputtype == FormInputTypes.EMPTY_VIEW.value) true
            else ((if (field.page > 0) field.page else 1) == page) &&
                 FormFieldRulesEngine.isVisible(field, values)
        }.sortedWith(compareBy<FormMakerFieldData> { it.order }.thenBy { it.fieldName })

    /**
     * Success-screen message resolution. When [preferTile] is true a non-blank tile message
     * wins; otherwise the form's success message comes first, then (only when [preferTile]
     * is false) the API message, and finally [defaultMsg].
     */
    fun resolveSuccessMessage(
        tileMsg: String?,
        apiMsg: String?,
        formSuccessMessage: String?,
        defaultMsg: String,
        preferTile: Boolean = true
    ): String {
        // Blank strings count as absent, so a whitespace-only message never wins.
        val tile = tileMsg?.takeIf { it.isNotBlank() }
        val api = apiMsg?.takeIf { it.isNotBlank() }
        val fromForm = formSuccessMessage?.takeIf { it.isNotBlank() }
        return when {
            // With preferTile true the API message is never used: a blank tile, a null form
            // message and an API message "Saved" yield defaultMsg.
            preferTile && tile != null -> tile
            fromForm != null -> fromForm
            !preferTile && api != null -> api
            else -> defaultMsg
        }
    }

    /**
     * Hydrate repeater rows from the backend record.
     * Rows are processed in rowIndex order; each row is assigned to the first repeater
     * container that has a child field whose elementId appears among the row's values.
     * Values are keyed by their stringified elementId, null values become "".
     * Unmatched rows are ignored.
     */
    fun hydrateRepeaterRows(
        rows: List<MyRecordRepeaterRow>,
        allFields: List<FormMakerFieldData>
    ): MutableMap<String, MutableList<MutableMap<String, String>>> {
        // Insertion-ordered, so containers appear in the order their first row was matched.
        val out = linkedMapOf<String, MutableList<MutableMap<String, String>>>()
        val containers = allFields.filter { it.isRepeaterContainer() }
        // The sort is stable, so rows sharing a rowIndex keep their input order within a
        // container's list.
        rows.sortedBy { it.rowIndex }.forEach { bulkRow ->
            val idSet = bulkRow.values.map { it.elementId }.toSet()
            // When a row's ids match children of several containers, the earlier container in
            // allFields wins.
            val container = containers.firstOrNull { c ->
                val cid = c.fieldName.toIntOrNull() ?: return@firstOrNull false
                allFields.any { f ->
                    f.parentElementId == cid &&
                        (f.fieldName.toIntOrNull()?.let { it in idSet } == true)
                }
            } ?: return@forEach
            val map = mutableMapOf<String, String>()
            // A repeated elementId within one row keeps its last value.
            bulkRow.values.forEach { map[it.elementId.toString()] = it.value ?: "" }
            out.getOrPut(container.fieldName) { mutableListOf() }.add(map)
        }
        return out
    }
}
