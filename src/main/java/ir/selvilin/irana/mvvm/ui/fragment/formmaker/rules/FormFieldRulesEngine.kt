package ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules

import com.google.gson.JsonParser
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

fun FormMakerFieldData.isRepeaterContainer(): Boolean {
    val raw = config ?: return false
    if (raw.isBlank()) return false
    // Malformed JSON, a non-object root or an odd "kind" value all yield false rather than
    // throwing.
    return try {
        val obj = JsonParser().parse(config).asJsonObject
        obj.get("kind")?.takeIf { !it.isJsonNull }?.asString?.equals("repeater", ignoreCase = true) == true
    } catch (_: Exception) {
        false
    }
}
