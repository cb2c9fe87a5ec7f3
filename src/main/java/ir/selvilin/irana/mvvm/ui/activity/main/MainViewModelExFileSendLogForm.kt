/*
 * Turns an event object's form id and its JSON string of key/value pairs into a map, passing each
 * value through the app's template function, then sends the map as a log form; any exception is
 * dropped.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.local.KeyValue

internal suspend fun MainViewModel.sendExFileLogFormRequest(exFileEventData: JsonObject) {
    if (!exFileEventData.has("formId") || !exFileEventData.has("valueEls")) return
    try {
        val fields = HashMap<String, String>()
        val formId = exFileEventData["formId"].asInt
        val dataArrayJson = exFileEventData["valueEls"].asString
        val jsonArray = validateJson(dataArrayJson, Array<KeyValue>::class.java)
        if (jsonArray != null) {
            jsonArray.forEach { el ->
                val value = MApp.appUtils().createTemplateApi(el.value ?: "")
                el.value = value
                fields[el.key] = value
            }
            mainRepository.sendLogForm(formId, fields)
        }
    } catch (_: Exception) {
    }
}
