/*
 * Each bind runs loadQuestions, which shows a loading state, fetches questions on IO (from Room,
 * or from the two forms the first time) and then shows a retry panel, a no-data text or the first
 * open question. A spin click disables the button, spin animates with the main-thread handler, and
 * onSelected stores and sends the pick, re-enabling the button only on failure. The adapter also
 * writes shared state into AppSchema.instance per tile: itself, the loaded questions, and whether
 * the tile counts as answered.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.multirRoulette

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowMultiRouletteBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.checkImgUrl
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteImages
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteQuestionAndImages
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteQuestionsTb
import ir.selvilin.irana.mvvm.data.models.local.roulette.RouletteData
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

/**
 * One roulette per tile. Its questions and their images come from the two forms named in the
 * roulette's connection and are kept in Room. For the first question not answered yet, up to four
 * of its images are shown; a spin lights them in turn and stops on a random one, which is stored as
 * selected and sent to the roulette's form. Questions the server reports as answered are skipped
 * unless the roulette allows duplicates.
 */
class MultiRollAdapters(
    private val viewModel: HomeViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val rouletteData: RouletteData
) : RecyclerView.Adapter<MultiRollAdapters.ViewHolder>() {

    /**
     * Set from outside through setAnsweredQuestionIds and grown here only after a successful send;
     * rows already shown use the new list only when they load again.
     */
    private var answeredQuestionIds: List<Int> = emptyList()
    /**
     * Bound to the main looper, so every spin step changes views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    inner class ViewHolder(val binding: RowMultiRouletteBinding) : RecyclerView.ViewHolder(binding.root)

    private val differCallBack = object : DiffUtil.ItemCallback<TileAdapterModel>() {
        // Rows are matched by server id; their contents count as changed only when eventData
        // differs as well, so changes to other tile fields do not rebind.
        override fun areItemsTheSame(oldItem: TileAdapterModel, newItem: TileAdapterModel): Boolean =
            oldItem.serverId == newItem.serverId

        override fun areContentsTheSame(oldItem: TileAdapterModel, newItem: TileAdapterModel): Boolean =
            oldItem.serverId == newItem.serverId && oldItem.eventData == newItem.eventData
    }

    val differ = AsyncListDiffer(this, differCallBack)

    fun setAnsweredQuestionIds(ids: List<Int>) {
        answeredQuestionIds = ids
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(RowMultiRouletteBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tile = differ.currentList[position]
        // Every bind registers this adapter in AppSchema under the tile's server id and starts a
        // fresh load, which also resets any state left by a recycled holder.
        AppSchema.instance.rollAdapter[tile.serverId] = this
        val binding = holder.binding
        // Only the width is set from the tile; the inflated height is kept.
        binding.root.layoutParams = binding.root.layoutParams.apply {
            width = tile.tileImageWidth
        }
        // The retry panel's click simply runs the whole load again.
        binding.rlMultiRollFailureCnt.setOnClickListener { loadQuestions(holder, tile) }
        loadQuestions(holder, tile)
    }

    private fun loadQuestions(holder: ViewHolder, tile: TileAdapterModel) {
        val binding = holder.binding
        binding.tvMultiRollLoadingTitle.visibility = View.VISIBLE
        binding.rlMultiRollFailureCnt.visibility = View.GONE
        binding.tvMultiRollDataNotExist.visibility = View.GONE
        binding.llMultiRollContent.visibility = View.GONE
        // The tag records which tile the holder is loading; the check after the IO call drops the
        // result if the holder has since been bound to another tile.
        binding.root.tag = tile.serverId
        lifecycleOwner.lifecycleScope.launch {
            // Any exception from Room or the form calls becomes null and shows the retry panel.
            val questions = try {
                withContext(Dispatchers.IO) { getQuestions(tile.serverId) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (binding.root.tag != tile.serverId) return@launch
            binding.tvMultiRollLoadingTitle.visibility = View.GONE
            if (questions == null) {
                binding.rlMultiRollFailureCnt.visibility = View.VISIBLE
                return@launch
            }
            AppSchema.instance.rollAdapterData[tile.serverId] = questions
            // Example: with answered ids [5] and no duplicates allowed, questions 5 and 7 leave
            // only 7, and 7 stays only if it has at least one image.
            val open = questions.filter {
                rouletteData.allowDuplicate || !answeredQuestionIds.contains(it.question.id)
            }.filter { question -> question.images.isNotEmpty() }
            if (open.isEmpty()) {
                // Answered is stored as true when questions exist but none is open; an empty
                // question list stores false.
                AppSchema.instance.rollAdapterAnswered[tile.serverId] = questions.isNotEmpty()
                binding.tvMultiRollDataNotExist.visibility = View.VISIBLE
                return@launch
            }
            // Only the first open question is shown; the others wait for later loads.
            showQuestion(holder, tile, open[0])
        }
    }

    /**
     * Questions and images stored for the tile, read from their forms when none are stored yet.
     */
    private suspend fun getQuestions(tileId: Int): List<RouletteQuestionAndImages> {
        // Once any questions are stored for the tile, the forms are not read again.
        val stored = viewModel.homeRepository.getRouletteQuestionAndImages(tileId)
        if (stored.isNotEmpty()) return stored
        // Without a connection the empty stored list is returned and the no-data text shows.
        val connection = rouletteData.connection ?: return stored
        // A non-numeric app id is sent as 0.
        val appId = AppSchema.instance.appId.toIntOrNull() ?: 0

        // Both forms are read before anything is inserted, so if either call throws nothing is
        // stored and the next load reads both again.
        val questionRows = readFormRows(connection.questionApiFormId, appId)
        val imageRows = readFormRows(connection.imagesApiFormId, appId)
        // Question rows without a numeric Id are dropped.
        viewModel.homeRepository.insertRouletteQuestions(questionRows.mapNotNull { row ->
            val id = rowInt(row, "Id") ?: return@mapNotNull null
            RouletteQuestionsTb(id, rowString(row, connection.questionFormElement), tileId)
        })
        // Image rows without a numeric question id are dropped.
        viewModel.homeRepository.insertRouletteImages(imageRows.mapNotNull { row ->
            val questionId = rowInt(row, connection.imageQuestionIdFormElement) ?: return@mapNotNull null
            RouletteImages(
                imageUrl = rowString(row, connection.imageFormElement),
                tileId = tileId,
                questionId = questionId
            )
        })
        // Read back from Room so the result has the same questions-with-images shape as the stored
        // case.
        return viewModel.homeRepository.getRouletteQuestionAndImages(tileId)
    }

    private suspend fun readFormRows(formId: Int, appId: Int): List<JsonObject> {
        val response = viewModel.homeRepository.getFormInfo(formId, appId)
        val body = response.body()
        // A failed or empty reply throws, which loadQuestions turns into the retry panel.
        if (!response.isSuccessful || body == null) throw IllegalStateException("form $formId")
        // Accepts either a bare array or an object whose data is an array; any other shape gives
        // an empty list instead of a failure.
        val rows = when {
            body.isJsonArray -> body.asJsonArray
            body.isJsonObject && body.asJsonObject.has("data") && body.asJsonObject["data"].isJsonArray ->
                body.asJsonObject["data"].asJsonArray
            else -> return emptyList()
        }
        // Array elements that are not objects are skipped.
        return rows.filter { it.isJsonObject }.map { it.asJsonObject }
    }

    /**
     * A missing key or a JSON null gives "", which rowInt then turns into null.
     */
    private fun rowString(row: JsonObject, key: String): String =
        if (row.has(key) && !row[key].isJsonNull) row[key].asString else ""

    private fun rowInt(row: JsonObject, key: String): Int? = rowString(row, key).toIntOrNull()

    private fun showQuestion(holder: ViewHolder, tile: TileAdapterModel, question: RouletteQuestionAndImages) {
        val binding = holder.binding
        binding.llMultiRollContent.visibility = View.VISIBLE
        binding.tvMultiRollQuestionTop.text = question.question.title
        binding.tvMultiRollQuestionBottom.text = ""
        // At most four images are used; any further images of the question are never shown.
        val images = question.images.take(4)
        val slots = listOf(
            binding.imvMultiRollOne to binding.tvMultiRollOneTitle,
            binding.imvMultiRollTwo to binding.tvMultiRollTwoTitle,
            binding.imvMultiRollThree to binding.tvMultiRollThreeTitle,
            binding.imvMultiRollFour to binding.tvMultiRollFourTitle
        )
        // Slots without an image are hidden; a slot is shown as selected when its stored image is
        // marked selected.
        slots.forEachIndexed { index, (imageView, title) ->
            val image = images.getOrNull(index)
            imageView.visibility = if (image != null) View.VISIBLE else View.GONE
            title.visibility = if (image != null) View.VISIBLE else View.GONE
            imageView.isSelected = image?.selected == true
            if (image != null) {
                imageView.loadImage(imageView.context, checkImgUrl(image.imageUrl), null, imageView)
                title.text = image.text ?: ""
            }
        }
        binding.btnMultiRollSpin.isEnabled = true
        binding.btnMultiRollSpin.setOnClickListener {
            binding.btnMultiRollSpin.isEnabled = false
            // Open questions always have at least one image, so the random index is valid, and
            // passing only the filled slots keeps the lit index inside images.
            spin(slots.take(images.size), Random.nextInt(images.size)) { selectedIndex ->
                onSelected(holder, tile, images[selectedIndex])
            }
        }
    }

    /**
     * Lights the slots one after another for a few rounds and stops on the target slot.
     */
    private fun spin(slots: List<Pair<ImageView, TextView>>, target: Int, onStop: (Int) -> Unit) {
        // Example: 3 images and target 1 give steps = 3 * 3 + 1 = 10; the run at step 10 lights 10
        // % 3 = 1, the target, after 11 frames about 120 ms apart.
        val steps = slots.size * SPIN_ROUNDS + target
        var step = 0
        val runnable = object : Runnable {
            override fun run() {
                val current = step % slots.size
                slots.forEachIndexed { index, (imageView, _) -> imageView.isSelected = index == current }
                // On the last step current equals target, so the callback gets the slot that ends
                // up lit.
                if (step >= steps) {
                    onStop(current)
                } else {
                    step++
                    handler.postDelayed(this, SPIN_STEP_MS)
                }
            }
        }
        // The first frame runs without delay; later frames wait SPIN_STEP_MS each.
        handler.post(runnable)
    }

    private fun onSelected(holder: ViewHolder, tile: TileAdapterModel, image: RouletteImages) {
        val binding = holder.binding
        val context = binding.root.context
        lifecycleOwner.lifecycleScope.launch {
            try {
                // The Room update and the send both run on IO, with the selection stored before
                // the send.
                val sent = withContext(Dispatchers.IO) {
                    viewModel.homeRepository.updateSelectedRouletteImage(image)
                    viewModel.homeRepository.sendRouletteSelectedItem(rouletteData, image).isSuccessful
                }
                // The picked image's text is shown whatever the send result.
                binding.tvMultiRollQuestionBottom.text = image.text ?: ""
                if (sent) {
                    AppSchema.instance.rollAdapterAnswered[tile.serverId] = true
                    // The question id is added so later loads skip it unless duplicates are
                    // allowed; the current row is not reloaded.
                    answeredQuestionIds = answeredQuestionIds + image.questionId
                } else {
                    Toast.makeText(context, context.getString(R.string.process_unsuccessful), Toast.LENGTH_SHORT).show()
                    // The button is re-enabled so the user can spin again.
                    binding.btnMultiRollSpin.isEnabled = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.process_unsuccessful), Toast.LENGTH_SHORT).show()
                binding.btnMultiRollSpin.isEnabled = true
            }
        }
    }

    companion object {
        /**
         * Full rounds of lighting before the spin slows onto its target; SPIN_STEP_MS is the delay
         * between frames.
         */
        private const val SPIN_ROUNDS = 3
        private const val SPIN_STEP_MS = 120L
    }
}
