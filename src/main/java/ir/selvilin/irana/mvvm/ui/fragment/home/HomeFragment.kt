/*
 * Builds and runs one templated page: the view model's page data is sorted into three row lists
 * (main, middle and fixed footer), each shown by its own HomeMainAdapter in a list that cannot
 * scroll vertically. callBack asks HomeViewModel to reload the page and posts bookmark-icon events
 * over EventBus, and the pageData observer passes each result to initFrg. onStart does the first
 * load and registers for events, and onStop unregisters. The custom pause and resume hooks swap
 * saved background images for a transparent pixel and back, and toggle observesEnable so that
 * reload requests that arrive while paused wait until resume. File tiles go through
 * handleFileTileClick, which maps the content type, checks permissions, and either opens the file
 * at once or keeps the tile for the permission callback.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.type.TypeFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.willy.ratingbar.ScaleRatingBar
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.controller.utils.getFileNameFormUrl
import ir.selvilin.irana.databinding.FrgHomeBinding
import ir.selvilin.irana.model.BookmarkTiles
import ir.selvilin.irana.model.PageAdapterModel
import ir.selvilin.irana.model.RowAdapterModel
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.FileTypeEnum
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.mvvm.appUtils.loadAppData
import ir.selvilin.irana.mvvm.appUtils.openOrDownloadFile
import ir.selvilin.irana.mvvm.appUtils.checkImgUrl
import ir.selvilin.irana.mvvm.data.models.constants.HIDE_BOOK_ICON
import ir.selvilin.irana.mvvm.data.models.constants.SHOW_BOOK_ICON
import ir.selvilin.irana.mvvm.data.models.constants.PDF_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.IMAGE_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.EPUB_EXTENSION
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.eventdata.DatePickerEventData
import ir.selvilin.irana.mvvm.data.models.local.rate.RateEventData
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FileEventClick
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import java.io.IOException
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(BaseFragment::class)
class HomeFragment : Hilt_HomeFragment(), BaseFragment.CustomLifeCycles {
    lateinit var binding: FrgHomeBinding
    /**
     * The tile and type waiting for a permission answer. handleFileTileClick sets both just before
     * launching the request, and the launcher callback clears both whether permission is granted
     * or refused, so a later grant never opens an old tile.
     */
    private var pendingFileTile: TileAdapterModel? = null
    private var pendingFileType: String? = null

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance. newInstance writes it
         * before it builds the fragment, and the arguments bundle it attaches stays empty.
         */
        var settings: Settings? = null
        fun newInstance(settings: Settings): HomeFragment {
            HomeFragment.settings = settings
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * created, before it is started, as the Activity Result API requires. An empty result map is
     * treated as a refusal, the same as any permission answered false.
     */
    private val filePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.isEmpty() || permissions.values.any { !it }) {
            Toast.makeText(
                requireContext(),
                "برای دسترسی به فایل، مجوز لازم است",
                Toast.LENGTH_SHORT
            ).show()
            pendingFileTile = null
            pendingFileType = null
            return@registerForActivityResult
        }
        // The mutable properties are copied into locals so the null checks smart-cast, and the
        // pending pair is cleared after use.
        val tile = pendingFileTile
        val type = pendingFileType
        if (tile != null && type != null) {
            openOrDownloadFile(requireContext(), tile, type)
        }
        pendingFileTile = null
        pendingFileType = null
    }

    /**
     * Copied from the main view model in onViewCreated. A value of 0 marks the root page, which
     * sets the app title and hides the bookmark icon, and loadPixels compares it with the main
     * view model's current page.
     */
    var pageId = 0
    lateinit var mainAdapter: HomeMainAdapter
    lateinit var fixFooterAdapter: HomeMainAdapter
    lateinit var middleAdapter: HomeMainAdapter
    private val homeViewModel: HomeViewModel by viewModels()
    /**
     * A handler on the main looper for the delayed pixel swaps. The runnables are kept in fields
     * so removeCallbacks can cancel exactly the instances that were posted.
     */
    private val mHandle = Handler(Looper.getMainLooper())

    private val loadPixelRunnable = Runnable { loadPixels() }
    private val unLoadPixelRunnable = Runnable { unloadPixels() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FrgHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the host is MainActivity; the cast throws otherwise. The activity's view model
        // is taken before setUpMainRecycler, which passes it to every adapter.
        mainViewModel = (activity as MainActivity).mainViewModel
        homeViewModel.mainViewModel = mainViewModel
        homeViewModel.loadBaseSettings()
        homeViewModel.loadBaseProfile()
        setUpMainRecycler()
        homeViewModel.fragmentName = mFragmentNavigation.getCurrentFragmentName()
        // The page id is captured once here. Later, loadPixels compares it with the main view
        // model's page id to detect that another page has become current.
        pageId = mainViewModel.pageId.toInt()
        homeViewModel.pageId = pageId
        // Bound to the view lifecycle, so each new page result rebuilds all three lists through
        // initFrg while the view exists.
        homeViewModel.pageData.observe(viewLifecycleOwner) { initFrg(it) }
        // Paired with the OneShotPreDrawListener below, which starts the transition on the
        // parent's first draw.
        postponeEnterTransition()
        binding.refreshHomePage.setColorSchemeResources(R.color.colorAccent)
        binding.refreshHomePage.setOnRefreshListener {
            // While home data is already loading, a pull only keeps the spinner showing instead of
            // starting a second load. Otherwise it reloads app data, sets every template refresh
            // trigger to true and posts a getZipData event.
            if (!AppSchema.getInstance().loadingHomeData) {
                loadAppData()
                homeViewModel.templateRefreshTrigger.forEach {
                    it.value.value = true
                }
                EventBus.getDefault().post(LoadAppEvent("getZipData"))
            } else {
                binding.refreshHomePage.isRefreshing = true
            }
        }
        // Resume the postponed enter transition once the parent is about to draw
        (view.parent as? View)?.let {
            OneShotPreDrawListener.add(it) {
                startPostponedEnterTransition()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCustomCreate() {}

    /**
     * Only a ScaleRatingBar is handled, and other views are ignored. For that case data must be a
     * RateEventData or the cast throws. The observer shows the stored rate if there is one and
     * disables the bar in every case, even when no rate is found.
     */
    fun setObserveView(data: Any, view: View) {
        when (view) {
            is ScaleRatingBar -> {
                //GetMyRate-
                val eventData = data as RateEventData
                val myRate = homeViewModel.getRateInfo(eventData.tileId)
                myRate.observe(viewLifecycleOwner) { myRateData ->
                    if (myRateData != null) {
                        view.rating = myRateData.rateValue
                    }
                    view.isClickable = false
                    view.isEnabled = false
                }
            }
        }
    }

    private fun setUpMainRecycler() {
        // Only the main adapter gets an isInFixFooter lambda, which returns false. The middle and
        // footer adapters use the constructor's default.
        mainAdapter = HomeMainAdapter(
            mainViewModel,
            homeViewModel,
            this.viewLifecycleOwner,
            childFragmentManager,
            isInFixFooter = { false })

        fixFooterAdapter = HomeMainAdapter(
            mainViewModel,
            homeViewModel,
            this.viewLifecycleOwner,
            childFragmentManager
        )

        middleAdapter = HomeMainAdapter(
            mainViewModel,
            homeViewModel,
            this.viewLifecycleOwner,
            childFragmentManager,
        )

        binding.rcHome.adapter = mainAdapter
        binding.rcMiddleHome.adapter = middleAdapter
        binding.rcFixFooter.adapter = fixFooterAdapter
    }

    private fun initAndCallBack() {
        // firstLoad is set before the load starts, so later onStart calls skip this method and
        // onCustomResume goes on to rebuild the templates.
        homeViewModel.firstLoad = true
        callBack()
        if (pageId == 0) {
            MApp.appUtils().setHeaderTitle(getString(R.string.app_title))
            AppSchema.getInstance().headerTitle = getString(R.string.app_title)
        }
    }

    private fun callBack() {
        // While tile files are being inserted into the database, callBack does nothing at all: no
        // spinner update, no page load and no icon events.
        if (AppSchema.getInstance().insertTileFilesToDB) return

        binding.refreshHomePage?.isRefreshing = AppSchema.getInstance().loadingHomeData
        homeViewModel.loadPageData()
        // The root page always hides the bookmark icon, and other pages decide from the stored
        // bookmark state.
        if (pageId == 0) {
            EventBus.getDefault().post(Event(HIDE_BOOK_ICON, ""))
        } else {
            // Bookmark state is loaded on IO and read back on Main. With showIcon false, no icon
            // event is posted. A filled icon needs a bookmark with a non-zero server id.
            GlobalScope.launch(Dispatchers.Main) {
                // These Ref holders act as out-parameters that loadBookmarkState fills on the IO
                // dispatcher. They are read only after withContext returns on Main, so the reads
                // see the values it set.
                val bookmark = Ref.ObjectRef<BookmarkTiles>()
                val showIcon = Ref.BooleanRef()

                withContext(Dispatchers.IO) {
                    mainViewModel.loadBookmarkState(bookmark, this@HomeFragment, showIcon)
                }

                if (showIcon.element) {
                    if (bookmark.element != null && bookmark.element!!.id != 0) {
                        EventBus.getDefault().post(Event(SHOW_BOOK_ICON, "fill"))
                    } else {
                        EventBus.getDefault().post(Event(SHOW_BOOK_ICON, ""))
                    }
                }
            }
        }

        try {
            var templateBookmark = Ref.ObjectRef<Any?>()

            // The server bookmark load is started on the IO dispatcher and not awaited, so
            // callBack returns before it ends.
            GlobalScope.launch(Dispatchers.IO) {
                mainViewModel.loadServerBookmark(templateBookmark, this@HomeFragment)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Sorts rows by the events of their tiles. Any MiddleImage or MiddleSlider tile sends the row
     * to the middle list, even if it also has a FixFooter tile. A FixFooter tile sends it to the
     * fixed footer and queues a full-width FooterRow placeholder for the main list. For example,
     * rows A (plain), B (FixFooter) and C (MiddleImage and FixFooter) give main [A, placeholder
     * for B], middle [C] and footer [B]. A result with no rows presses back and returns.
     */
    fun initFrg(result: PageAdapterModel) {
        //region row Order
        val rowList: MutableList<RowAdapterModel> = mutableListOf()
        val rowListFooter: MutableList<RowAdapterModel> = mutableListOf()
        val rowListFixFooter: MutableList<RowAdapterModel> = mutableListOf()
        val rowListMiddleList: MutableList<RowAdapterModel> = mutableListOf()
        var rowItem: RowAdapterModel
        if (result.rows.size == 0) {
            activity?.onBackPressed()
            return
        }

        for (i in result.rows.indices) {
            rowItem = result.rows[i]
            var hasFixedFooter = false
            var hasMiddleFooter = false
            for (j in rowItem.items.indices) {
                val tileAdapterModel = rowItem.items[j]

                //DatePicker-
                if (tileAdapterModel.event == "DatePicker") {
                    try {
                        val dateObject = JsonObject()
                        dateObject.addProperty("datepicker", persianCurrentDate())
                        val eventData = Gson().fromJson(
                            tileAdapterModel.eventData,
                            DatePickerEventData::class.java
                        )
                        AppSchema.getInstance().templateReferenceData?.put(
                            eventData.key, Gson().toJson(dateObject)
                        )
                    } catch (ignored: Exception) {
                    }
                }

                //set middle footer page style-
                if (tileAdapterModel.event == "MiddleImage" || tileAdapterModel.event == "MiddleSlider") {
                    hasMiddleFooter = true
                }

                //set fixFooter page style-
                if (tileAdapterModel.event == "FixFooter") {
                    hasFixedFooter = true
                }
            }
            if (hasMiddleFooter) {
                rowListMiddleList.add(rowItem)
            } else if (hasFixedFooter) {
                rowListFixFooter.add(rowItem)
                val tileAdapterModel = TileAdapterModel()
                tileAdapterModel.event = "FooterRow"
                tileAdapterModel.percentWidth = 100
                // A fixed-footer row always has at least one tile, since the flag came from one,
                // so items[0] exists. The placeholder copies that tile's image size.
                tileAdapterModel.tileImageWidth = rowItem.items[0].tileImageWidth
                tileAdapterModel.tileImageHeight = rowItem.items[0].tileImageHeight
                val rowAdapterModel = RowAdapterModel()
                rowAdapterModel.items.add(tileAdapterModel)
                rowListFooter.add(rowAdapterModel)
            } else {
                rowList.add(rowItem)
            }
        }

        // Placeholders go after all normal rows, in the order their footer rows appeared.
        if (rowListFooter.size > 0) {
            rowList.addAll(rowListFooter)
        }
        //endregion
        try {
            //setting-
            if (result.backgroundColor?.contains("#") == true) {
                // Applied only when the value contains '#'. If parseColor throws, the catch below
                // reloads through callBack and returns before any rows are submitted.
                binding.rlPage.setBackgroundColor(Color.parseColor(result.backgroundColor))
            }

            // Values of 3 characters or fewer are ignored. A JSON file is played as a Lottie
            // background. Any other file is loaded with Glide and its view is saved under
            // "page<pageId>_<checked url>", for example "page5_" followed by the URL, so the pixel
            // swap can find it.
            if ((result.backgroundImage?.length ?: 0) > 3) {
                if (MApp.appUtils()
                        .getFileType(result.backgroundImage!!) == FileTypeEnum.JSON
                ) {
                    MApp.appUtils().loadJsonFileFromUrl(
                        result.backgroundImage!!, null, binding.lottieBgPage, null
                    )
                } else {
                    Glide.with(this).load(checkImgUrl(result.backgroundImage!!))
                        .into(binding.imgBgPage)

                    //SaveToPixelTileWork-
                    val pixelTileAdapterModel = TileAdapterModel()
                    pixelTileAdapterModel.imageView = binding.imgBgPage
                    pixelTileAdapterModel.coverUrl = checkImgUrl(result.backgroundImage!!)
                    val key: String =
                        "page" + homeViewModel.pageId + "_" + checkImgUrl(result.backgroundImage!!)
                    homeViewModel.saveViewObject(key, pixelTileAdapterModel)

                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
            callBack()
            return
        }


        try {
            // The spinner is stopped only when no load is running. The refresher is stored in
            // AppSchema so code outside this fragment can reach it.
            if (!AppSchema.getInstance().loadingHomeData && binding.refreshHomePage.isRefreshing) binding.refreshHomePage.isRefreshing =
                false
            AppSchema.getInstance().homeSwipeRefresher = binding.refreshHomePage
            binding.rcHome.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun canScrollVertically(): Boolean = false
            }
            // The view cache is sized to the row count so rows that leave the screen are kept
            // rather than rebound.
            binding.rcHome.setItemViewCacheSize(rowList.size)
            mainAdapter.differ.submitList(rowList)

            // The middle list is set up only when it has rows, so an empty result leaves whatever
            // it showed before. The footer list below is always submitted, so an empty footer list
            // replaces the old one.
            if (rowListMiddleList.isNotEmpty()) {
                binding.rcMiddleHome.layoutManager =
                    object : LinearLayoutManager(requireContext()) {
                        override fun canScrollVertically(): Boolean = false
                    }
                binding.rcMiddleHome.setItemViewCacheSize(rowListMiddleList.size)
                middleAdapter.differ.submitList(rowListMiddleList)
                binding.rcMiddleHome.adapter = middleAdapter
            }

            //fixed footer
            binding.rcFixFooter.layoutManager =
                object : LinearLayoutManager(requireContext()) {
                    override fun canScrollVertically(): Boolean = false
                }
            binding.rcFixFooter.setItemViewCacheSize(rowListFixFooter.size)
            fixFooterAdapter.differ.submitList(rowListFixFooter)
            binding.rcFixFooter.adapter = fixFooterAdapter


        } catch (e: Exception) {
        }
    }


    override fun onStart() {
        super.onStart()
        // The view model outlives the view, so firstLoad stays true and later starts do not
        // reload. Registration for events happens after the load call and is undone in onStop.
        if (!homeViewModel.firstLoad) {
            initAndCallBack()
        }
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, apart from the custom resume hook.
        homeViewModel.checkBuyTileStatus()
    }

    override fun onCustomResume(savedInstanceState: Bundle?) {
        // The footer adapter is redrawn on every custom resume. A reload that was put off while
        // paused runs here and returns. Otherwise, after the first load, pending pixel swaps are
        // cancelled, real images are restored, observation is re-enabled and the page templates
        // are rebuilt.
        binding.rcFixFooter.adapter?.notifyDataSetChanged()
        if (homeViewModel.reloadPageOnResume) {
            homeViewModel.reloadPageOnResume = false
            unloadPixels()
            homeViewModel.observesEnable = true
            callBack()
            return
        }

        if (!homeViewModel.firstLoad) return
        mHandle.removeCallbacks(unLoadPixelRunnable)
        mHandle.removeCallbacks(loadPixelRunnable)
        unloadPixels()
        homeViewModel.observesEnable = true
        homeViewModel.onResumeReCreatePageTemplates()
    }

    override fun onCustomPause() {
        mHandle.removeCallbacks(unLoadPixelRunnable)
        mHandle.removeCallbacks(loadPixelRunnable)
        // Earlier posts are cancelled first, so only one delayed swap is pending. One second
        // later, loadPixels replaces background images with a transparent pixel if another page is
        // current by then.
        mHandle.postDelayed(loadPixelRunnable, 1000)
        homeViewModel.observesEnable = false
        homeViewModel.signalPauseAllVideos()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommands(event: LoadAppEvent) {
        val message = event.message
        val contents = event.contents
        when (message) {
            "reloadPage" -> {
                // While observation is off (the page is paused), the reload is recorded and run in
                // onCustomResume.
                if (homeViewModel.observesEnable) {
                    callBack()
                } else {
                    homeViewModel.reloadPageOnResume = true
                }
            }

            "LOAD_PAGE_BROADCAST" -> {
                contents?.toIntOrNull()
            }

            "disableSwipeRefresher" -> {
                try {
                    binding.refreshHomePage.isRefreshing = false
                } catch (ignored: Exception) {
                }
            }
        }
    }

    @Throws(IOException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionEvent(event: ActionEvent) {
        val message = event.message
        // A like on an external file re-calls every cached text-link API whose key contains both
        // "GetExFileLike" and the file name taken from the file link.
        if (message == "ACTION_EVENT_EX_SET_LIKE") {
            val exFileInfo = Gson().fromJson(event.contents!!, ExFileInfo::class.java)
            if (exFileInfo != null) {
                val exFileId = getFileNameFormUrl(exFileInfo.fileLink)
                for (entity in homeViewModel.stringApiResponse) {
                    if (entity.key.contains("GetExFileLike") && entity.key.contains(exFileId)) {
                        homeViewModel.callTextLinkApi(entity.key)
                    }
                }
            }
        } else if (message == "RELOAD_TEMPLATE_BY_FILTER") {
            // The contents are read with Jackson as a String-to-String map of filters, and the
            // target template is rebuilt with them. The event must carry a tile id.
            val mapType = TypeFactory.defaultInstance().constructMapType(
                HashMap::class.java, String::class.java, String::class.java
            )
            val targetTileId = event.tileId
            val targetFilters: HashMap<String, String> =
                ObjectMapper().readValue(event.contents, mapType)

            homeViewModel.onResumeReCreateTemplateByTargetId(targetTileId!!, targetFilters)
        }
    }

    /**
     * Runs only when this fragment's page is no longer the main view model's current page. Each
     * saved image view gets the transparent pixel drawable, views are skipped when the context
     * check fails, and Glide errors are ignored.
     */
    private fun loadPixels() {
        if (pageId != mainViewModel.pageId.toInt()) {
            val rowImageViewList = homeViewModel.getViewObjectsByPageId(pageId.toString())
            if (rowImageViewList == null) return
            for (row in rowImageViewList) {
                if (row.imageView != null) {
                    try {
                        if (MApp.appUtils().checkContextIsValid(requireContext()))
                            Glide.with(row.imageView!!).load(R.drawable.bg_trans_pixel)
                                .into(row.imageView!!)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    private fun unloadPixels() {
        // Cancelling the delayed swap first stops a late loadPixels from overwriting the images
        // restored here from each saved cover URL.
        mHandle.removeCallbacks(loadPixelRunnable)
        val rowImageViewList = homeViewModel.getViewObjectsByPageId(pageId.toString())
        if (rowImageViewList == null) return
        for (row in rowImageViewList) {
            MApp.appUtils()
            if (row.imageView != null) {
                row.imageView!!.loadImage(
                    requireContext(),
                    row.coverUrl,
                    null,
                    row.imageView!!
                )
            }
        }
    }

    /**
     * The tile's event data must be a JSON array of FileEventData, and only the first element is
     * used. Null or empty data gives an empty list and an error toast. A parse failure is logged
     * and rethrown to the outer catch, which shows the same toast.
     */
    fun handleFileTileClick(tileAdapterModel: TileAdapterModel) {
        // region خط دیباگ اختصاصی فایل-
        Log.d(
            "FileTileDebug",
            "HomeFragment.handleFileTileClick tileId=${tileAdapterModel.serverId} " +
                    "eventDataLen=${tileAdapterModel.eventData?.length ?: 0} raw='${tileAdapterModel.eventData}'"
        )
        //endregion
        try {
            val eventDataList = try {
                Gson().fromJson(tileAdapterModel.eventData, Array<FileEventData>::class.java)
                    ?.toList() ?: emptyList()
            } catch (parseEx: Exception) {
                Log.e("FileTileDebug", "HomeFragment Gson Array<FileEventData> FAILED", parseEx)
                FileEventClick.logRootCauses(parseEx)
                throw parseEx
            }
            if (eventDataList.isEmpty()) {
                Log.e("FileTileDebug", "HomeFragment abort: parsed array empty")
                Toast.makeText(requireContext(), "خطا در پردازش اطلاعات فایل", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            val eventData = eventDataList[0]
            FileEventClick.logParsedFields("HomeFragment", eventData)

            // region تبدیل contentType به فرمت مناسب-
            val contentType = eventData.contentType
            // The first match wins, so a content type containing both the PDF and the image marker
            // maps to "Pdf". A type that matches none is passed on unchanged.
            val fileType = when {
                contentType.contains(PDF_EXTENSION) -> "Pdf"
                contentType.contains(IMAGE_EXTENSION) -> "Image"
                contentType.contains(EPUB_EXTENSION) -> EPUB_EXTENSION
                else -> contentType
            }
            Log.d(
                "FileTileDebug",
                "HomeFragment mapped fileType='$fileType' from contentType='$contentType' " +
                        "(pdf=$PDF_EXTENSION image=$IMAGE_EXTENSION epub=$EPUB_EXTENSION)"
            )
            //endregion

            // region بررسی مجوز قبل از باز کردن یا دانلود-
            val requiredPermissions =
                if (fileType == EPUB_EXTENSION) {
                    PermissionManager.getEpubStoragePermissions()
                } else {
                    PermissionManager.getFileDownloadPermissions()
                }

            val hasPermissions = PermissionManager.hasPermissions(
                requireActivity(),
                requiredPermissions
            )
            Log.d(
                "FileTileDebug",
                "HomeFragment permissions hasAll=$hasPermissions required=${requiredPermissions.joinToString()}"
            )
            // With all permissions held, the file opens at once. Otherwise the tile and type are
            // kept, and the launcher callback opens them after a grant or drops them after a
            // refusal.
            if (hasPermissions) {
                openOrDownloadFile(requireActivity(), tileAdapterModel, fileType)
            } else {
                pendingFileTile = tileAdapterModel
                pendingFileType = fileType
                filePermissionLauncher.launch(requiredPermissions)
            }
            //endregion

        } catch (ex: Exception) {
            Log.e(
                "FileTileDebug",
                "HomeFragment.handleFileTileClick FAILED → toast خطا در پردازش اطلاعات فایل",
                ex
            )
            FileEventClick.logRootCauses(ex)
            ex.printStackTrace()
            Toast.makeText(
                requireContext(),
                "خطا در پردازش اطلاعات فایل",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
