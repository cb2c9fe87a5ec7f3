/*
 * Builds one home-screen row for a roulette tile. It parses the tile's eventData JSON into
 * RouletteData and shows it through MultiRollAdapters in a horizontal list. It first resets this
 * tile's entries in the shared AppSchema roll maps. When duplicates are not allowed, the list
 * stays hidden while a main-thread coroutine asks the server which questions are already answered,
 * hands those ids to the adapter and then reveals the list. That coroutine is cancelled on
 * ON_DESTROY. The finished view is added to the parent only after all of this setup.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.multirRoulette

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.selvilin.irana.databinding.RowHomeMultiRouletteItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.local.roulette.RouletteData
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MultiRouletteHomeElement(
    homeElementInterface: HomeElementInterface,
    private val rouletteRepository: MultiRouletteRepository
) : HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData

    init {
        val binding = RowHomeMultiRouletteItemviewBinding.inflate(
            LayoutInflater.from(context), parentView, false
        )

        // Only the entries keyed by this tile's serverId are reset, which drops state left from an
        // earlier build of the same tile. Other tiles' entries are left as they are.
        AppSchema.instance.rollAdapter[data.serverId] = null
        AppSchema.instance.rollAdapterData[data.serverId] = null
        AppSchema.instance.rollAdapterAnswered[data.serverId] = false

        val width = data.tileImageWidth
        val height = data.tileImageHeight
        val layoutParams = RelativeLayout.LayoutParams(
            width, height
        )

        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
            reverseLayout = true
        }

        binding.rcCatRow.layoutManager = layoutManager
        binding.rcCatRow.setHasFixedSize(true)
        binding.rcCatRow.isNestedScrollingEnabled = false

        // The parse runs outside any try block, so malformed JSON throws out of init.
        val rouletteData = Gson().fromJson(data.eventData, RouletteData::class.java)

        val adapters = MultiRollAdapters(viewModel, lifecycleOwner, rouletteData)

        if (!rouletteData.allowDuplicate) {
            // INVISIBLE, unlike GONE, keeps the row's space reserved while the answers load.
            binding.rcCatRow.visibility = View.INVISIBLE
            // This runs on the main dispatcher, so the adapter calls and the visibility change in
            // finally happen on the UI thread.
            val job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Load from Server
                    val response = rouletteRepository.checkRouletteAnswersFromServer(
                        rouletteData.formId,
                        rouletteData.connection
                    )
                    if (response.isSuccessful) {
                        // Answered ids are applied only when result is "1" and data is a JSON
                        // array. Any other outcome leaves the adapter without them.
                        if (response.body()?.result == "1") {
                            val dataJson = response.body()?.data
                            if (dataJson != null && dataJson.isJsonArray) {
                                val ids = Gson().fromJson<List<Int>>(
                                    dataJson,
                                    object : TypeToken<List<Int>>() {}.type
                                )
                                adapters.setAnsweredQuestionIds(ids)
                                adapters.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Cancellation from ON_DESTROY also lands here, because CancellationException
                    // is an Exception.
                    e.printStackTrace()
                } finally {
                    // The row becomes visible whether the request succeeded, failed or was
                    // cancelled.
                    binding.rcCatRow.visibility = View.VISIBLE
                }
            }
            // The job runs in a standalone scope, so this observer is what stops it when the
            // lifecycle is destroyed.
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) job.cancel()
            })
        }

        // Single source element
        if (rouletteData.sourceType == 1) {
            // Single element, use home data
            val catList = mutableListOf<TileAdapterModel>().apply {
                add(data) // single roulette data for this home tile
            }
            // The differ receives a one-item list built from this tile's own data.
            adapters.differ.submitList(catList)
            // For any sourceType other than 1, no adapter is attached and the list stays empty.
            binding.rcCatRow.adapter = adapters
        }

        addToParent(binding.root)

    }
}
