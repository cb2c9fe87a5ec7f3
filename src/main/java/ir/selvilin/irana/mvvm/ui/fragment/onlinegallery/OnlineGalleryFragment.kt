/*
 * Shows a horizontally swiping image gallery. Its image list comes from the fragment arguments or,
 * when none are passed, from a remote endpoint described by JSON in the tile's event data.
 * onCreateView reads the arguments, and onViewCreated builds the view model and main adapter.
 * initGallery then links a snapping pager RecyclerView to a thumbnail strip and picks the data
 * source; every successful path ends in initData, which gives the same list to both adapters.
 * While started, the fragment takes SignalR events from EventBus and passes file-info payloads to
 * the view model. The nested SlidingImageAdapter builds ViewPager pages whose social controls stay
 * disabled until per-image info arrives.
 */
package ir.selvilin.irana.mvvm.ui.fragment.onlinegallery

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.adapter.onlineGallery.OnlineGalleryAdp
import ir.selvilin.irana.controller.utils.getTitleHistory
import ir.selvilin.irana.databinding.FragmentOnlineGalleryBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.appUtils.checkLocalAndFullUrl
import ir.selvilin.irana.mvvm.data.models.local.onlineGallery.ApiConfig
import ir.selvilin.irana.mvvm.data.models.local.onlineGallery.OnlineGalleryEventData
import ir.selvilin.irana.mvvm.data.repository.onlinegallery.OnlineGalleryRepository
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.comment.CommentFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class OnlineGalleryFragment : BaseFragment() {

    lateinit var mBinding: FragmentOnlineGalleryBinding
    /**
     * Null until filled from the arguments, the API response or the gallery LiveData. initData
     * force-unwraps it, so it must be set before that call.
     */
    var galleryArrayList: List<String>? = null
    private lateinit var galleryViewModel: OnlineGalleryViewModel
    lateinit var mainGalleryAdapter: OnlineGalleryMainAdapter
    var galleryData = OnlineGalleryEventData()
    /**
     * Stays an empty model when there is no tileData argument or the cast fails. Its serverId goes
     * to the repository request and the main adapter.
     */
    var tile = TileAdapterModel()
    /**
     * Stays null unless tile.eventData holds non-blank JSON that Gson parses. If it is null and no
     * URLs were passed, the fragment ends in the no-content state.
     */
    private var apiConfig: ApiConfig? = null

    private var viewPager: ViewPager? = null
    /**
     * Created with the fragment, before any view exists. Its click callback can only run once the
     * thumbnail strip is bound, and by then mBinding is set.
     */
    private var galleryAdapter = OnlineGalleryAdp { pos -> onImageSelect(pos) }


    companion object {
        private const val KEY_GALLERY_URLS = "galleryUrls"

        /**
         * Sets only the URL list. A fragment built this way has no tileData, so tile keeps its
         * default and apiConfig stays null.
         */
        fun newInstance(imageUrls: ArrayList<String>): OnlineGalleryFragment {
            val args = Bundle()
            args.putStringArrayList(KEY_GALLERY_URLS, imageUrls)
            val fragment = OnlineGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // Arguments are parsed before inflation, so initGallery, run later from onViewCreated,
        // already knows whether URLs were passed or must be fetched.
        arguments?.let { bundle ->
            if (bundle.containsKey(KEY_GALLERY_URLS)) {
                galleryArrayList = bundle.getStringArrayList(KEY_GALLERY_URLS)
            }

            if (bundle.containsKey("tileData")) {
                // Any failure, from the cast or from Gson, is swallowed. If the cast succeeded,
                // tile has already been replaced even when apiConfig parsing then fails.
                try {
                    tile = bundle.getSerializable("tileData") as TileAdapterModel

                    tile.eventData?.let { jsonString ->
                        if (jsonString.isNotBlank()) {
                            apiConfig = Gson().fromJson(jsonString, ApiConfig::class.java)
                        }
                    }
                } catch (e: Exception) {
                    // malformed tile data is ignored
                }
            }
        }

        mBinding = FragmentOnlineGalleryBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // MApp.database is force-unwrapped, so this throws if the database is not ready when the
        // view is created.
        val repository = OnlineGalleryRepository(MApp.database!!)
        val viewModelProviderFactory = BaseViewModelFactory(MApp.applicationContext(), repository)
        // The factory's create is called directly here, not through a ViewModelProvider.
        galleryViewModel = viewModelProviderFactory.create(OnlineGalleryViewModel::class.java)

        // init main adapter
        mainGalleryAdapter = OnlineGalleryMainAdapter(
            galleryViewModel,
            mainViewModel,
            viewLifecycleOwner,
            tile
        )

        // initGallery uses both galleryViewModel and mainGalleryAdapter, so it must run after both
        // are assigned.
        initGallery()
    }

    fun initGallery() {
        mBinding.let { binding ->
            // init rc pager and direction
            binding.pager?.adapter = mainGalleryAdapter
            // PagerSnapHelper makes the horizontal RecyclerView settle on exactly one page after
            // each fling, so it behaves like a pager.
            val snapHelperPager = PagerSnapHelper()
            binding.pager?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            snapHelperPager.attachToRecyclerView(binding.pager)

            // track pager pos
            binding.pager.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Syncs only once scrolling stops, when the first fully visible item is the
                    // snapped page. For example, swiping from page 2 to page 3 scrolls the
                    // thumbnail strip to position 3. NO_POSITION comes back when no item is
                    // completely visible, and then nothing is scrolled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (position != RecyclerView.NO_POSITION) {
                            binding.rcGalleryImages.scrollToPosition(position)
                        }
                    }
                }
            })

            // Thumbnail taps go back through onImageSelect to move the main pager, so the two
            // lists follow each other in both directions.
            binding.rcGalleryImages?.adapter = galleryAdapter

            binding.rcGalleryImages?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        // Passed URLs take priority. The remote API is used only when the arguments brought no
        // list.
        if (!galleryArrayList.isNullOrEmpty()) {
            mBinding.flLoading.visibility = View.GONE
            initData()
        } else {
            apiConfig?.let { config ->
                val apiUrl = config.apiUrl
                if (!apiUrl.isNullOrBlank()) {
                    val imgElementName = config.imageElementName
                    if (!imgElementName.isNullOrBlank()) {
                        // Sends the method, defaulting to GET, and the tile's serverId. Results
                        // come back both through getGalleryMedia for this URL and through the
                        // gallery LiveData observed below, and either one can fill the list.
                        galleryViewModel.getGalleryData(apiUrl, imgElementName, config.method ?: "GET", tile.serverId)
                        galleryViewModel.getGalleryMedia(apiUrl).observe(viewLifecycleOwner) { data ->
                            if (data != null) {
                                mBinding.flLoading.visibility = View.GONE
                                // data.result is parsed as a JSON array of objects, and each
                                // object that has the imageElementName member adds that member's
                                // string. For example, with imageElementName "url",
                                // [{"url":"a"},{"id":1}] gives ["a"]. An empty array, or an array
                                // with no matching members, shows no-content.
                                val jsonArray = runCatching { Gson().fromJson(data.result, Array<JsonObject>::class.java)?.toList() }.getOrNull().orEmpty()

                                val extractedImages = mutableListOf<String>()

                                if (jsonArray.isNotEmpty()) {
                                    for (item in jsonArray) {
                                        if (item.has(config.imageElementName!!)) {
                                            val imageUrl = runCatching { item.get(config.imageElementName!!).asString }.getOrNull()
                                            if (imageUrl != null) extractedImages.add(imageUrl)
                                        }
                                    }

                                    if (extractedImages.isNotEmpty()) {
                                        galleryArrayList = extractedImages
                                        initData()
                                    } else {
                                        mBinding.flNoContent.visibility = View.VISIBLE
                                        mBinding.llOnlineGalleryViewpager.visibility = View.GONE
                                    }
                                } else {
                                    mBinding.flNoContent.visibility = View.VISIBLE
                                    mBinding.llOnlineGalleryViewpager.visibility = View.GONE
                                }
                            }
                        }
                        // Observe gallery data
                        observeGalleryData()
                        // Returning here skips the fallback below, which is reached only when
                        // apiConfig is null or lacks apiUrl or imageElementName.
                        return
                    }
                }
            }
            // Hides the loader and shows no-content because there are neither passed URLs nor a
            // usable API configuration.
            mBinding.flLoading.visibility = View.GONE
            mBinding.flNoContent.visibility = View.VISIBLE
        }
    }

    private fun onImageSelect(pos: Int) {
        mBinding.pager.scrollToPosition(pos)
    }

    /**
     * Each non-empty emission replaces galleryArrayList and resubmits both adapters. A null or
     * empty emission hides the pager area instead.
     */
    private fun observeGalleryData() {
        galleryViewModel.gallery.observe(viewLifecycleOwner) { data ->
            if (!data.isNullOrEmpty()) {
                mBinding.flNoContent.visibility = View.GONE
                mBinding.llOnlineGalleryViewpager.visibility = View.VISIBLE
                galleryArrayList = data
                initData()

            } else {
                mBinding.flNoContent.visibility = View.VISIBLE
                mBinding.llOnlineGalleryViewpager.visibility = View.GONE
            }
        }
    }

    /**
     * Both adapters get the same list, so positions stay aligned and a thumbnail index maps to the
     * same pager index. galleryArrayList must be non-null here.
     */
    private fun initData() {
        mBinding.let {
            galleryAdapter.differ.submitList(galleryArrayList!!)
            mainGalleryAdapter.differ.submitList(galleryArrayList!!)
        }
    }

    // Receive ExFileInfo updates through EventBus while started
    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so events arrive only while the fragment is started
        // and EventBus no longer holds it afterwards.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread and handles only SUBSCRIBE_EX_FILE_INFO messages; all others are
     * ignored. Their dataModel is cast to String, parsed as ExFileInfo and stored through the view
     * model. The cast throws if dataModel is not a String.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeExFileInfo(signalREvent: SignalREvent) {
        when (signalREvent.message) {
            SignalMethods.SUBSCRIBE_EX_FILE_INFO.value -> {
                val exFileInfo =
                    Gson().fromJson(signalREvent.dataModel as String, ExFileInfo::class.java)
                galleryViewModel.insertExFileInfoData(exFileInfo)
            }
        }
    }

    /**
     * Each page shows one image and requests its file info. The maps below are keyed by page
     * position, so they follow the order of imageModelArrayList.
     */
    class SlidingImageAdapter(
        private val mainViewModel: MainViewModel,
        private val galleryViewModel: OnlineGalleryViewModel,
        private val tile: TileAdapterModel,
        private val context: Context,
        private val imageModelArrayList: List<String>,
        val viewPager: ViewPager,
        val recyclerImageView: RecyclerView,
        private val lifecycleOwner: LifecycleOwner,
        private val mFragment: OnlineGalleryFragment

    ) : PagerAdapter() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * Filled only when a file-info result arrives for a position. The comment button checks
         * it, so nothing opens before then.
         */
        private val exFileInfoMap = hashMapOf<Int, ExFileInfo>()
        private val likeStatusMap = hashMapOf<Int, Boolean>() // Key: Position, Value: Liked status
        private val pageObservers = hashMapOf<View, () -> Unit>()
        private var pageListenerAdded = false

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            pageObservers.remove(`object`)?.invoke()
        }

        override fun getCount(): Int {
            return imageModelArrayList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Returning null means the ViewPager keeps no adapter state across save and restore, and
         * restoreState is empty to match.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        }

        /**
         * Each page is set up in this order: request file info, inflate, disable the social
         * controls, observe the info to enable them, load the image, then attach the view.
         */
        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            val tileName = imageModelArrayList[position]
            // finalUrl is the shared key for the SignalR request, both like calls and the
            // getExFileInfo lookup, so they all refer to the same resolved URL.
            val finalUrl = checkLocalAndFullUrl(tileName)

            // ارسال فراخوانی GetExFileInfo برای دریافت اطلاعات تصویر
            val signalData = SignalRExFileData(0, finalUrl, getTitleHistory())
            // The request goes out before the observer below is attached. The reply is read back
            // through getExFileInfo(finalUrl).
            galleryViewModel.invokeGetExFileInfo(signalData)

            // attachToRoot is false because the layout is added by hand at index 0 at the end of
            // this method.
            val imageLayout = inflater.inflate(R.layout.row_gallery_detail, view, false)

            val imvGalleryDetailBgr = imageLayout.findViewById<ImageView>(R.id.imv_gallery_detail_bgr)
            val loadingGalleryDetail = imageLayout.findViewById<ProgressBar>(R.id.pv_loading_gallery_detail)
            loadingGalleryDetail.visibility = View.GONE

            val imvSocialShare = imageLayout.findViewById<ImageView>(R.id.imv_social_share)

            val tvSocialCommentCount = imageLayout.findViewById<TextView>(R.id.tv_social_comment_count)
            val imvSocialLike = imageLayout.findViewById<ImageView>(R.id.imv_gallery_social_like)
            val imvSocialUnLike = imageLayout.findViewById<ImageView>(R.id.imv_gallery_social_unlike)
            val tvSocialLikeCount = imageLayout.findViewById<TextView>(R.id.tv_social_like_count)
            val imvSocialComment = imageLayout.findViewById<ImageView>(R.id.imv_social_comment)

            val shimmerHolder = imageLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_holder_galley)
            val shimmerContent = imageLayout.findViewById<LinearLayout>(R.id.shimmer_content_galley)
            val imgGalleryTitle = imageLayout.findViewById<TextView>(R.id.img_gallery_title)
            imgGalleryTitle.visibility = View.GONE
            val llSocialIconContainer = imageLayout.findViewById<LinearLayout>(R.id.ll_social_icons_cnt)
            val imgLoadingLottie = imageLayout.findViewById<LottieAnimationView>(R.id.img_loading_lottie)

            // Set initial state
            imvSocialLike.alpha = 0.5f
            imvSocialUnLike.alpha = 0.5f
            imvSocialComment.alpha = 0.5f

            imvSocialLike.isEnabled = false
            imvSocialUnLike.isEnabled = false

            imvSocialComment.isEnabled = false

            imgLoadingLottie.visibility = View.VISIBLE

            // کلیک برای لایک کردن
            imvSocialLike.setOnClickListener {
                // The like and unlike buttons both call setExLike with the same URL. The visible
                // icon changes only when a new file-info result is observed.
                galleryViewModel.setExLike(finalUrl)

            }

            imvSocialUnLike.setOnClickListener {

                galleryViewModel.setExLike(finalUrl)

            }

            // کلیک برای اشتراک‌گذاری تصویر
            imvSocialShare.setOnClickListener {
                galleryViewModel.shareImage(
                    context, imvGalleryDetailBgr,
                    imageModelArrayList[position]
                )
            }

            imvSocialComment.setOnClickListener {
                // Does nothing until info for this position has arrived. That info's tileId
                // becomes the comment page's id.
                if (exFileInfoMap[position] != null) {
                    mainViewModel.pageId = tile.serverId.toString()
                    // pageHistory is force-unwrapped, and a blank FullTiles is added to it before
                    // the comment page is pushed.
                    MApp.dataParser.pageHistory!!.add(FullTiles())
                    mFragment.mFragmentNavigation.pushFragment(
                        CommentFragment.newInstance(
                            exFileInfoMap[position]!!.tileId.toString(),
                            true,
                            false
                        )
                    )
                }
            }

            val exFileInfoLiveData = galleryViewModel.getExFileInfo(finalUrl)
            val exFileInfoObserver = Observer<ExFileInfo?> { result ->
                if (result != null) {
                    // If result is not null, update UI to enable buttons
                    imvSocialLike.alpha = 1f
                    imvSocialUnLike.alpha = 1f
                    imvSocialComment.alpha = 1f
                    imvSocialLike.isEnabled = true
                    imvSocialUnLike.isEnabled = true
                    imvSocialComment.isEnabled = true

                    // Handle ex file info data here
                    exFileInfoMap[position] = result

                    llSocialIconContainer.visibility = View.VISIBLE

                    // isLiked is nullable, and null counts as not liked, so the unlike icon is
                    // shown.
                    if (result.isLiked == true) {
                        // اگر تصویر قبلاً لایک شده، نماد لایک نمایش داده شود و نماد دیس‌لایک مخفی شود
                        imvSocialLike.visibility = View.VISIBLE
                        imvSocialUnLike.visibility = View.GONE
                        likeStatusMap[position] = true
                    } else {
                        // اگر تصویر لایک نشده باشد، نماد دیس‌لایک نمایش داده شود و نماد لایک مخفی شود
                        imvSocialLike.visibility = View.GONE
                        imvSocialUnLike.visibility = View.VISIBLE
                        likeStatusMap[position] = false
                    }

                    tvSocialLikeCount.text = result.likeCount.toString()
                    tvSocialCommentCount.text = result.commentCount.toString()
                }
            }
            exFileInfoLiveData.observe(lifecycleOwner, exFileInfoObserver)
            pageObservers[imageLayout] = { exFileInfoLiveData.removeObserver(exFileInfoObserver) }

            // بارگذاری تصویر
            imvGalleryDetailBgr.loadImage(
                context,
                checkLocalAndFullUrl(imageModelArrayList[position]),
                null,
                imvGalleryDetailBgr,
                { imgLoadingLottie.visibility = View.GONE }
            )

            // Moves the thumbnail strip to whichever ViewPager page is selected. The listener's
            // position parameter shadows the page position.
            if (!pageListenerAdded) viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // sync rc with vp
                    recyclerImageView.scrollToPosition(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
            pageListenerAdded = true

            // The returned view is the page key. isViewFromObject compares it by equality and
            // destroyItem removes it.
            view.addView(imageLayout, 0)
            return imageLayout
        }
    }
}
