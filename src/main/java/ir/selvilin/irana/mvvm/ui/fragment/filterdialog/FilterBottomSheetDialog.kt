/*
 * Builds a filter form at runtime from the tile's JSON event data and, on apply, turns the entered
 * values into a JSON object keyed by each field's keyEl. The arguments are parsed in onCreate. The
 * page adapter then creates one view per field and registers a reader for it in valueReaders,
 * which applyFilter calls in order. The target tile is looked up in the local database off the
 * main thread. Depending on its event, the values are posted on EventBus for a template reload or
 * the tile is opened through EventClickClass.
 */
package ir.selvilin.irana.mvvm.ui.fragment.filterdialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FrgFilterBottomSheetBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.mvvm.data.models.constants.RELOAD_TEMPLATE_BY_FILTER
import ir.selvilin.irana.mvvm.data.models.local.filter.FilterData
import ir.selvilin.irana.mvvm.data.models.local.filter.FilterDataTypes
import ir.selvilin.irana.mvvm.data.models.local.filter.FilterEventData
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * The sheet of the "Filter" tile. Its eventData (FilterEventData) lists the fields to ask for and
 * the tile the filter applies to. Applying sends the chosen values (key → value) to the target:
 * a Template/GroupTemplate tile is reloaded in place with them (RELOAD_TEMPLATE_BY_FILTER, handled
 * by the home page); any other target tile is opened.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class FilterBottomSheetDialog : Hilt_FilterBottomSheetDialog() {

    lateinit var mBinding: FrgFilterBottomSheetBinding
    private val mainViewModel: MainViewModel by activityViewModels()

    private var serverId: Int = 0
    private var tileTitle: String = ""
    /**
     * Null when the argument is missing or is not valid JSON for FilterEventData; the form then
     * shows no fields.
     */
    private var filterEventData: FilterEventData? = null

    /** Each field's key with a reader of its current value, in the order of the event data. */
    private val valueReaders = LinkedHashMap<String, () -> String>()

    companion object {
        private const val ARG_SERVER_ID = "arg_server_id"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_EVENT_DATA = "arg_event_data"

        // Everything goes into the arguments bundle, so the sheet can rebuild its fields after
        // recreation.
        fun newInstance(serverId: Int, title: String, eventData: String): FilterBottomSheetDialog {
            return FilterBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SERVER_ID, serverId)
                    putString(ARG_TITLE, title)
                    putString(ARG_EVENT_DATA, eventData)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because it must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.MyBottomDialogStyle)
        serverId = arguments?.getInt(ARG_SERVER_ID) ?: 0
        tileTitle = arguments?.getString(ARG_TITLE).orEmpty()
        filterEventData = try {
            Gson().fromJson(arguments?.getString(ARG_EVENT_DATA), FilterEventData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FrgFilterBottomSheetBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvFilterFromTile.text = tileTitle
        val filters = filterEventData?.filterData.orEmpty()
        // An empty list only warns; the sheet stays open and applying sends an empty object.
        if (filters.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.send_error), Toast.LENGTH_SHORT).show()
        }
        mBinding.vpFormMakerContainer.adapter = FilterFormPageAdapter(filters)
        mBinding.btnApplyFilter.setOnClickListener { applyFilter() }
    }

    private fun applyFilter() {
        val values = JsonObject()
        // Readers run now, on the main thread, so each value reflects the widget at the moment of
        // the tap; keys appear in field order.
        valueReaders.forEach { (key, read) -> values.addProperty(key, read()) }

        // A missing or non-numeric target id becomes 0.
        val targetId = filterEventData?.targetTileId?.toIntOrNull() ?: 0
        lifecycleScope.launch {
            val target = withContext(Dispatchers.IO) {
                try {
                    MApp.database?.fullTilesDao?.getTile(targetId)
                } catch (e: Exception) {
                    null
                }
            }
            dismiss()
            // A failed lookup, an unknown id and template tiles all take the reload path, so the
            // event may carry 0 as the target id.
            if (target == null || target.event == "Template" || target.event == "GroupTemplate") {
                EventBus.getDefault().post(ActionEvent(RELOAD_TEMPLATE_BY_FILTER, values.toString(), targetId))
                return@launch
            }
            // Only these fields are copied from the stored tile into the model that
            // EventClickClass dispatches on.
            val tileModel = TileAdapterModel().apply {
                this.serverId = target.serverId
                title = target.title
                price = target.price
                event = target.event
                eventData = target.eventData
                tags = target.tags
            }
            EventClickClass.create(tileModel, mainViewModel)
        }
    }

    /** The option labels and values of a select field: strings, or objects with text/title and value. */
    private fun options(data: JsonElement?): List<Pair<String, String>> {
        // Anything but an array, including a null or primitive data value, gives no options.
        if (data == null || !data.isJsonArray) return emptyList()
        return data.asJsonArray.mapNotNull { el ->
            when {
                // A bare string is both label and value, e.g. "red" becomes ("red", "red").
                el.isJsonPrimitive -> el.asString to el.asString
                el.isJsonObject -> {
                    val o = el.asJsonObject
                    // Label and value each take the first primitive key present, e.g.
                    // {"title":"A","id":"7"} becomes ("A", "7") and {"value":"x"} becomes ("x",
                    // "x"); an object with no label key is dropped.
                    val label = listOf("text", "title", "label", "value").firstNotNullOfOrNull { k ->
                        o.get(k)?.takeIf { it.isJsonPrimitive }?.asString
                    } ?: return@mapNotNull null
                    val value = listOf("value", "id", "key").firstNotNullOfOrNull { k ->
                        o.get(k)?.takeIf { it.isJsonPrimitive }?.asString
                    } ?: label
                    label to value
                }
                else -> null
            }
        }
    }

    /** One page holding every filter field, built from the event data. */
    private inner class FilterFormPageAdapter(
        private val filters: List<FilterData>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A single page; all fields are built when its holder is created, and binding has nothing
         * to do.
         */
        override fun getItemCount(): Int = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            val form = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // Padding values are raw pixels, not dp.
                setPadding(24, 16, 24, 16)
            }
            // Readers from an earlier creation point at discarded views, so they are cleared
            // before the fields are rebuilt.
            valueReaders.clear()
            filters.forEach { filter ->
                form.addView(TextView(context).apply {
                    text = filter.label
                    setPadding(0, 16, 0, 4)
                })
                val choices = options(filter.data)
                when (FilterDataTypes.findValueBy(filter.type)) {
                    // A select with no usable options falls through to a plain text field.
                    FilterDataTypes.SELECT, FilterDataTypes.FROM_SELECT -> if (choices.isNotEmpty()) {
                        val spinner = Spinner(context)
                        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, choices.map { it.first })
                        form.addView(spinner)
                        // An out-of-range selection, such as no selection at all, reads as an
                        // empty string.
                        valueReaders[filter.keyEl] = { choices.getOrNull(spinner.selectedItemPosition)?.second.orEmpty() }
                        return@forEach
                    }
                    else -> {}
                }
                val input = EditText(context).apply {
                    inputType = if (FilterDataTypes.findValueBy(filter.type) == FilterDataTypes.NUMBER)
                        InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
                    // A primitive data value pre-fills the field as its default.
                    setText(filter.data.takeIf { it.isJsonPrimitive }?.asString.orEmpty())
                }
                form.addView(input)
                // A repeated keyEl replaces the earlier reader but keeps that key's first position
                // in the map.
                valueReaders[filter.keyEl] = { input.text?.toString()?.trim().orEmpty() }
            }
            val page = NestedScrollView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(form)
            }
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }
}
