/*
 * Builds the choice list for a form field. It first tries the field's items JSON through Gson, and
 * when that gives nothing it reads a staticOptions array from the field's config JSON. Both paths
 * fill blank text from value and blank value from text. Any parse error yields an empty list
 * rather than an exception.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.ItemValue

object FormChoiceItemsParser {

    private val gson = Gson()
    private val listType = object : TypeToken<List<ItemValue>>() {}.type

    fun parse(field: FormMakerFieldData?): List<ItemValue> {
        if (field == null) return emptyList()
        val fromItems = parseItemsJson(field.items)
        if (fromItems.isNotEmpty()) return fromItems
        return parseStaticOptionsFromConfig(field.config)
    }

    fun parseItemsJson(itemsJson: String?): List<ItemValue> {
        val raw = itemsJson?.trim().orEmpty()
        // Literal "null" and "[]" strings are treated as no items without calling Gson.
        if (raw.isEmpty() || raw == "null" || raw == "[]") return emptyList()
        return try {
            // An error here gives an empty list, so parse falls through to the config options.
            normalize(gson.fromJson(raw, listType) as? List<ItemValue>)
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun parseStaticOptionsFromConfig(config: String?): List<ItemValue> {
        if (config.isNullOrBlank()) return emptyList()
        return try {
            val root = JsonParser().parse(config).asJsonObject
            val arr = root.getAsJsonArray("staticOptions") ?: return emptyList()
            // Elements that are not objects are skipped. The id is an explicit positive id, else a
            // positive numeric value, else the 1-based position. For example, a third element
            // {"label":"Red"} gets text "Red", value "Red" and id 3.
            arr.mapIndexedNotNull { index, element ->
                if (!element.isJsonObject) return@mapIndexedNotNull null
                val obj = element.asJsonObject
                // Keys are tried in this order, and the first non-blank one wins.
                val text = obj.firstString("label", "text", "title", "propdtlval_Title")
                val value = obj.firstString("value", "optionValue", "key").ifBlank { text }
                val label = text.ifBlank { value }
                if (label.isBlank() && value.isBlank()) return@mapIndexedNotNull null
                val id = obj.get("id")?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull()?.takeIf { it > 0 }
                    ?: value.toIntOrNull()?.takeIf { it > 0 }
                    ?: (index + 1)
                ItemValue(
                    id = id,
                    text = label.ifBlank { value },
                    value = value.ifBlank { label }
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun normalize(list: List<ItemValue>?): List<ItemValue> {
        if (list.isNullOrEmpty()) return emptyList()
        return list.mapIndexed { index, item ->
            val text = item.text.orEmpty().ifBlank { item.value.orEmpty() }
            val value = item.value.orEmpty().ifBlank { text }
            // fallbackId is the value, or the non-zero id as text when the value is blank. For
            // example, an item at index 1 with id 0, text "A" and no value gets value "A", and
            // since "A" is not numeric its id becomes 2.
            val fallbackId = if (value.isNotBlank()) value else item.id.takeIf { it != 0 }?.toString().orEmpty()
            ItemValue(
                id = if (item.id > 0) item.id else fallbackId.toIntOrNull()?.takeIf { it > 0 } ?: (index + 1),
                text = text.ifBlank { fallbackId },
                value = fallbackId.ifBlank { text }
            )
        }.filter { it.text.isNullOrBlank().not() || it.value.isNullOrBlank().not() || it.id > 0 }
    }

    private fun JsonObject.firstString(vararg keys: String): String {
        for (key in keys) {
            // An exact key match is tried first, then a case-insensitive match.
            val el = get(key) ?: entrySet().firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
            if (el == null || el.isJsonNull) continue
            val s = try {
                // asString throws for arrays and objects, so their JSON text is used with
                // surrounding quotes trimmed.
                el.asString
            } catch (e: Exception) {
                el.toString().trim('"')
            }.trim()
            if (s.isNotBlank()) return s
        }
        return ""
    }
}
