/*
 * Builds one home tile whose rows come from template data. The constructor fixes the group
 * identity and observes the processed tree for that identity. It also observes loading state and
 * new-data flags for each built api, then asks the view model to load. Each non-empty processed
 * tree makes drawTemplate clear and rebuild the rows. Each template tile goes to templateTileView
 * and each text or image entry to childView. The view model shares state with the tile through
 * maps keyed by the built api, by groupTemplateIdentity and by serverId, and getOrPut hands every
 * caller with the same key the same LiveData.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.template

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.RowHomeTemplateItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.checkImgUrl
import ir.selvilin.irana.mvvm.data.models.db.template.PositionMode
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.ThemeEventData
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.schema.TemplateServiceStatus
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

/**
 * A "Template" or "GroupTemplate" tile: the rows its api returns, each drawn with the stored
 * template (background, rows of text and image children). The data comes from the processed
 * template tree HomeViewModel builds; the tile reloads when its refresh trigger fires.
 */
class TemplateHomeElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData
    private val binding = RowHomeTemplateItemviewBinding.inflate(LayoutInflater.from(context), parentView, false)
    /**
     * When validateJson returns null an empty ThemeEventData is used, so the field reads below
     * need no null checks.
     */
    private val themeEventData: ThemeEventData =
        viewModel.validateJson(data.eventData, ThemeEventData::class.java) ?: ThemeEventData()

    init {
        // Without a stored identity the tile takes one from its server id; for example, serverId
        // 12 gives "template_12". The processed LiveData and templatePageMustBeRefresh are keyed
        // by this value, so it has to be set before they are read below.
        if (themeEventData.groupTemplateIdentity.isEmpty()) {
            themeEventData.groupTemplateIdentity = "template_${data.serverId}"
        }
        // The rows area takes the tile's width and grows to the height of what it holds.
        binding.rlRecycleTemplate.layoutParams = FrameLayout.LayoutParams(
            data.tileImageWidth, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        binding.templateLoadingView.visibility = View.VISIBLE

        // Null or empty processed data is skipped, so the previous drawing stays on screen until a
        // non-empty tree arrives.
        viewModel.getTemplateProcessedLiveData(themeEventData.groupTemplateIdentity).observe(lifecycleOwner) {
            if (it != null && it.processedData.isNotEmpty()) {
                drawTemplate(viewModel.xGson.fromJson(it.processedData, TileAdapterModel::class.java))
            }
        }

        // A GroupTemplate tile has one api per groupTemplateData entry, and any other event has
        // only its own api. For example, three group entries give three pairs of state and
        // new-data observers.
        val templateApis = if (data.event == "GroupTemplate") {
            themeEventData.groupTemplateData.map { it.api }
        } else {
            listOf(themeEventData.api)
        }
        templateApis.forEach { api ->
            val templateApi = MApp.appUtils().createTemplateApi(
                api, data.serverId, "", viewModel.baseProfile.value, parentId = data.parentId
            )
            // getOrPut creates the LiveData if the view model has none yet, so the tile can
            // observe it before any load has begun.
            viewModel.loadTemplateState.getOrPut(templateApi) { MutableLiveData() }
                .observe(lifecycleOwner) { state -> showState(state) }
            // With several apis, whichever one posted last decides whether the new-data badge
            // shows.
            viewModel.templateHasNewData.getOrPut(templateApi) { MutableLiveData() }
                .observe(lifecycleOwner) { hasNewData ->
                    binding.tvShowNewData.visibility = if (hasNewData == true) View.VISIBLE else View.GONE
                }
        }
        binding.tvShowNewData.setOnClickListener {
            binding.tvShowNewData.visibility = View.GONE
            viewModel.applyReservedTemplateData(data, themeEventData)
        }
        // Tapping the failure view repeats the same load with the same tile and event data.
        binding.rlTemplateFailureCnt.setOnClickListener {
            viewModel.loadTemplateData(data, themeEventData)
        }

        // The trigger is reset to false before loading, so a later true fires a fresh reload. The
        // page-refresh flag for this identity is set before loadTemplateData runs.
        viewModel.registerTemplate(data).observe(lifecycleOwner) { refresh ->
            if (refresh == true) {
                viewModel.templateRefreshTrigger[data.serverId]?.value = false
                viewModel.templatePageMustBeRefresh[themeEventData.groupTemplateIdentity] = true
                viewModel.loadTemplateData(data, themeEventData)
            }
        }
        // First load, made after all observers are attached.
        viewModel.loadTemplateData(data, themeEventData)

        addToParent(binding.root)
    }

    /**
     * The loading and failure views only appear while no rows are drawn. Once rows exist, a reload
     * or failure leaves them in place and hides both views. A null state hides both.
     */
    private fun showState(state: TemplateServiceStatus?) {
        binding.templateLoadingView.visibility =
            if (state == TemplateServiceStatus.Loading && binding.llTemplateRows.childCount == 0) View.VISIBLE else View.GONE
        binding.rlTemplateFailureCnt.visibility =
            if (state == TemplateServiceStatus.Failure && binding.llTemplateRows.childCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * parentTile holds the rows; a row holds the template tiles that share it; a template tile
     * holds the template's rows, and each of those the child tiles, whose description is the
     * filled TemplateChildes.
     */
    private fun drawTemplate(parentTile: TileAdapterModel) {
        // Every processed update rebuilds the rows from scratch.
        binding.llTemplateRows.removeAllViews()
        binding.templateLoadingView.visibility = View.GONE
        binding.rlTemplateFailureCnt.visibility = View.GONE
        val rows = parentTile.childs ?: mutableListOf()
        // All template tiles across the rows, in row order, used for the empty check and for the
        // scrollable layout.
        val templateTiles = rows.flatMap { it.childs ?: mutableListOf() }
        // With no template tile the no-data view shows, and it gets an image only when noDataCover
        // is set.
        if (templateTiles.isEmpty()) {
            binding.templateDataNotExist.visibility = View.VISIBLE
            if (themeEventData.noDataCover.isNotEmpty()) {
                binding.imvTemplateNoData.loadImage(context, checkImgUrl(themeEventData.noDataCover), null, binding.imvTemplateNoData)
            }
            return
        }
        binding.templateDataNotExist.visibility = View.GONE

        // Only the first template tile's description decides the layout for the whole element. If
        // it is scrollable, tiles from every row go into one horizontal line and the row split is
        // dropped.
        val firstTemplate = Gson().fromJson(templateTiles[0].description, Template::class.java)
        if (firstTemplate != null && firstTemplate.scrollable) {
            // A scrollable template shows all its entries in one sideways list
            val scrollView = HorizontalScrollView(context)
            scrollView.isHorizontalScrollBarEnabled = false
            val line = LinearLayout(context)
            line.orientation = LinearLayout.HORIZONTAL
            templateTiles.forEach { line.addView(templateTileView(it)) }
            scrollView.addView(line)
            binding.llTemplateRows.addView(scrollView)
        } else {
            // Otherwise each row gets its own horizontal line, stacked in row order.
            rows.forEach { row ->
                val line = LinearLayout(context)
                line.orientation = LinearLayout.HORIZONTAL
                row.childs?.forEach { line.addView(templateTileView(it)) }
                binding.llTemplateRows.addView(line)
            }
        }
    }

    private fun templateTileView(templateTile: TileAdapterModel): View {
        // Gson.fromJson returns null for an empty description, and a default Template is then
        // used.
        val template = Gson().fromJson(templateTile.description, Template::class.java) ?: Template()
        // A height of zero or less means wrap content.
        val height = if (templateTile.tileImageHeight > 0) templateTile.tileImageHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        val frame = FrameLayout(context)
        frame.layoutParams = LinearLayout.LayoutParams(templateTile.tileImageWidth, height)
        // The cover is added first, and a FrameLayout draws children in the order they were added,
        // so the cover sits behind the content.
        if (templateTile.coverUrl.isNotEmpty()) {
            val bg = ImageView(context)
            bg.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            bg.scaleType = ImageView.ScaleType.FIT_XY
            bg.loadImage(context, checkImgUrl(templateTile.coverUrl), null, bg)
            frame.addView(bg)
        }
        // If positionMode names no PositionMode constant, valueOf throws IllegalArgumentException.
        val absolute = PositionMode.valueOf(template.positionMode) == PositionMode.Absolute
        // Absolute mode uses one FrameLayout in which children are placed by their margins. Other
        // modes use a vertical stack of horizontal rows.
        val content = if (absolute) FrameLayout(context) else LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        content.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        templateTile.childs?.forEach { templateRow ->
            val rowView: ViewGroup = if (absolute) content else LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            templateRow.childs?.forEach { childTile ->
                rowView.addView(childView(childTile, template, absolute))
            }
            if (!absolute) content.addView(rowView)
        }
        frame.addView(content)
        return frame
    }

    private fun childView(childTile: TileAdapterModel, template: Template, absolute: Boolean): View {
        val child = Gson().fromJson(childTile.description, TemplateChildes::class.java) ?: TemplateChildes()
        val width = if (child.width > 0) child.width else ViewGroup.LayoutParams.WRAP_CONTENT
        val height = if (child.height > 0) child.height else ViewGroup.LayoutParams.WRAP_CONTENT
        // Type 1 gives an image, and any other type, including 0 and 2, gives a text view.
        val view: View = when (child.type) {
            CHILD_TYPE_IMAGE -> ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                if (child.value.isNotEmpty()) this.loadImage(context, checkImgUrl(child.value), null, this)
            }
            else -> TextView(context).apply {
                // The value is shown when set, and an empty value falls back to the title.
                text = child.value.ifEmpty { child.title }
                // A size of zero or less keeps the TextView's default size; otherwise the size is
                // in sp.
                if (child.fontSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, child.fontSize.toFloat())
                try {
                    // Color.parseColor throws IllegalArgumentException on an unknown color string,
                    // and the catch keeps the default text color.
                    if (child.color.isNotEmpty()) setTextColor(Color.parseColor(child.color))
                } catch (e: Exception) {
                }
                // Align 1 centers, 2 aligns to the start, and any other value, including 0, aligns
                // to the end.
                gravity = when (child.align) {
                    1 -> Gravity.CENTER
                    2 -> Gravity.START
                    else -> Gravity.END
                }
                if (child.type == CHILD_TYPE_TEXT_LINK && child.value.isNotEmpty()) {
                    // The value is an api whose answer is the text to show
                    val api = child.value
                    // The text is cleared so the api string itself never shows while the answer is
                    // pending.
                    text = ""
                    // The LiveData is keyed by api, so every text view with the same api shows the
                    // same answer.
                    viewModel.stringApiResponse.getOrPut(api) { MutableLiveData() }
                        .observe(lifecycleOwner) { answer -> text = answer }
                    viewModel.callTextLinkApi(api)
                }
            }
        }
        // Absolute children are offset by left and top margins inside the frame. Linear children
        // use marginStart, which counts from the right in a right-to-left layout.
        val params = if (absolute) {
            FrameLayout.LayoutParams(width, height).apply {
                leftMargin = child.marginLeft
                topMargin = child.marginTop
            }
        } else {
            LinearLayout.LayoutParams(width, height).apply {
                marginStart = child.marginLeft
                topMargin = child.marginTop
            }
        }
        view.layoutParams = params
        // An empty event or "Disabled" leaves the view with no click listener.
        if (childTile.event.isNotEmpty() && childTile.event != "Disabled") {
            view.setOnClickListener {
                // The clicked entry is kept for the next page's PrevTemplate placeholders
                if (child.templateData.isNotEmpty()) {
                    // The map is keyed by templateId, so each click replaces the data stored by
                    // the previous click for the same template.
                    AppSchema.getInstance().templateAdapterResult[template.templateId] = child.templateData
                }
                EventClickClass.create(childTile, mainViewModel, child)
            }
        }
        return view
    }

    companion object {
        /**
         * These codes are matched against TemplateChildes.type. CHILD_TYPE_TEXT is never matched
         * by name and reaches the text branch like any unknown type.
         */
        const val CHILD_TYPE_TEXT = 0
        const val CHILD_TYPE_IMAGE = 1
        const val CHILD_TYPE_TEXT_LINK = 2
    }
}
