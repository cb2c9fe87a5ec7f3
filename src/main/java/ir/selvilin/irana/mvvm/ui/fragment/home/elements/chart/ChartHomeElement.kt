package ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.DonutChartElementViewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase

/**
 * A "Chart" tile. Its eventData holds the chart config: the api to read, the title, and the
 * element names of each entry's label and value (labelEl, valueEl) with the value that fills the
 * ring (maxValue). The api answer is kept in the Chart table, so the last answer shows at once and
 * is replaced when a new one arrives. Each entry is drawn as a ring with its label and value.
 */
class ChartHomeElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData
    private val container = LinearLayout(context)
    private val config: JsonObject = viewModel.validateJson(data.eventData, JsonObject::class.java) ?: JsonObject()

    init {
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = FrameLayout.LayoutParams(data.tileImageWidth, FrameLayout.LayoutParams.WRAP_CONTENT)

        val api = MApp.appUtils().createTemplateApi(
            configString("api"), data.serverId, "", viewModel.baseProfile.value, parentId = data.parentId
        )
        val type = if (config.has("type")) config["type"].asInt else 0

        viewModel.getLiveChartData(data.serverId).observe(lifecycleOwner) { chart ->
            if (chart != null) drawChart(chart.apiRes)
        }
        if (api.isNotEmpty()) {
            viewModel.loadChartData(Chart(data.serverId, type, data.eventData, api, ""))
        }
        addToParent(container)
    }

    private fun configString(key: String): String =
        if (config.has(key) && !config[key].isJsonNull) config[key].asString else ""

    private fun drawChart(apiRes: String) {
        val entries = viewModel.validateJson(apiRes, JsonArray::class.java) ?: return
        container.removeAllViews()
        val labelEl = configString("labelEl")
        val valueEl = configString("valueEl")
        val maxValue = configString("maxValue").toFloatOrNull() ?: 100f
        entries.forEach { element ->
            if (!element.isJsonObject) return@forEach
            val entry = element.asJsonObject
            val label = if (entry.has(labelEl)) entry[labelEl].asString else ""
            val value = if (entry.has(valueEl)) entry[valueEl].asString else ""
            val item = DonutChartElementViewBinding.inflate(LayoutInflater.from(context), container, false)
            item.tvTitle.text = configString("title")
            item.tvTitle.visibility = if (container.childCount == 0) View.VISIBLE else View.GONE
            item.tvLabel.text = label
            item.tvValue.text = value
            item.anyChartView.progressMax = maxValue
            item.anyChartView.progress = value.toFloatOrNull() ?: 0f
            container.addView(item.root)
        }
    }
}
