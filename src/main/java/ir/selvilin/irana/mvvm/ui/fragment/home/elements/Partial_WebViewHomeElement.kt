/*
 * Builds a home-screen element that hosts a WebView sized to its row's tile, shows cover images
 * and a loading indicator, reads the stored profiles on an IO thread and then loads a templated
 * URL. The nested Callback client decides what each navigation does. Custom schemes and some
 * keywords are handled natively: map, share, dial, chat, tile shortcuts and new web pages. Keyword
 * links such as getfile, openexam, openpractice, feedback and openforum are allowed to load and
 * are turned into EventBus events or HomeFragment calls in onPageFinished. Load errors swap the
 * web container for an error panel, and tapping the failed-cover image runs loadApp again, which
 * rebuilds the WebView. The element and Callback share content_web_view, the loaded flag and the
 * Callback's last navigated URL.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Environment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri

import com.google.gson.JsonObject

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.myclasses.webviewbridge.WebJSBridge
import ir.selvilin.irana.databinding.PartialWebViewHomeElemntBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.appUtils.isBaseUrl
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.ChatNavigationInfo
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.util.Utils
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventImp
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.SimpleClickEvent

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * The constructor does all the setup: it inflates the binding, sizes it, starts the first load and
 * attaches the root to the parent.
 */
class Partial_WebViewHomeElement(homeElementInterface: HomeElementInterface) : HomeElementsBase(homeElementInterface) {
    /**
     * The inflated layout. The error panel, loading overlay, covers and the container that
     * receives each new WebView are all reached through it.
     */
    val elementView: PartialWebViewHomeElemntBinding
    private val data: TileAdapterModel
    /**
     * Assigned only in initData. It is lateinit because the WebView is created after the
     * asynchronous profile read, and initData checks isInitialized to tell a first load from a
     * retry.
     */
    lateinit var content_web_view : WebView
    /**
     * Set false by Callback.onPageStarted and true at the top of onPageFinished.
     */
    private var loaded = false
    private var pageCount = 0

    /**
     * data must be read from the interface before anything else in this block, because the layout
     * params and cover URLs below come from it.
     */
    init {
        data = homeElementInterface.rowData

        // Inflated with attachToRoot false; addToParent at the end of init performs the attachment
        // once the view is configured.
        elementView = PartialWebViewHomeElemntBinding.inflate(LayoutInflater.from(context), parentView,false)

        // The container takes the tile's width and height directly, so the web content is clipped
        // to the tile's size rather than growing with the page.
        val params = ConstraintLayout.LayoutParams(data.tileImageWidth, data.tileImageHeight)
        elementView.rlContainer.layoutParams = params

        //set cover in background
        data.bgCoverUrl?.let {url -> elementView.ivWebViewFailedCover.loadImage(context,url,null, true)  }
        // The main cover loads unconditionally. The failed-state cover above loads only when
        // bgCoverUrl is non-null.
        elementView.ivWebViewCover.loadImage(context,data.coverUrl,null, true)

        //show loading
        MApp.appUtils().showLoading(elementView.flWaitingWeb, elementView.viewLoading.animLoading)

        //load profile and set up the web view
        loadApp()
        // Retry path. showConnectionError hid the loading animation, so it is shown again before
        // loadApp runs. A successful retry then replaces the old WebView inside initData.
        elementView.ivWebViewFailedCover.setOnClickListener {

            //show loading
            MApp.appUtils().showLoading(elementView.flWaitingWeb, elementView.viewLoading.animLoading)
            loadApp()

        }
        // Attaching happens last, so the parent receives a view that is already sized and has its
        // listeners set.
        addToParent(elementView.root)
    }

    /**
     * Builds a name such as img_20240101_120000_ followed by random digits from createTempFile,
     * with a .jpg suffix, in the shared public Pictures directory. Two calls in the same second
     * still get different files because createTempFile adds the random part.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return File.createTempFile("img_${timeStamp}_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
    }
    /**
     * Reads the profile list off the main thread, then decides on the UI thread between loading
     * and the error panel. The network check runs after the database read, so the read happens
     * even when offline. When offline, initData is skipped and any existing WebView is left in
     * place.
     */
    private fun loadApp(){

        // GlobalScope is not tied to the element's lifetime, so the coroutine can still touch the
        // views after the element is gone from screen.
        GlobalScope.launch(Dispatchers.Main) {
            val itemTiles = withContext(Dispatchers.IO) { getAppDetails() }
            if (MApp.appUtils().isNetworkAvailable(context)) {
                hideConnectionError()
                initData(itemTiles)

            } else {
                showConnectionError()
            }
        }
    }

    /**
     * Only the panels are toggled here. The loading overlay stays visible until
     * Callback.onPageFinished hides it. flErrorMessage is nullable in the binding, so this call is
     * skipped in layouts that lack that view.
     */
    private fun hideConnectionError() {
        elementView.llWebViewContainer.visibility = View.VISIBLE
        elementView.flErrorMessage?.visibility = View.GONE
        elementView.ivWebViewFailedCover.visibility = View.GONE

    }

    /**
     * Hides the loading animation together with the web container, so the error panel never sits
     * under a spinner. Callback calls this from several error paths as well as from loadApp.
     */
    private fun showConnectionError() {
        elementView.llWebViewContainer.visibility = View.GONE
        MApp.appUtils().hideLoading(elementView.flWaitingWeb, elementView.viewLoading.animLoading)

        elementView.flErrorMessage?.visibility = View.VISIBLE
    }
    /**
     * Runs on Dispatchers.IO from loadApp. It asserts that the database is non-null, so it throws
     * if MApp.database has not been set yet.
     */
    internal fun getAppDetails(): List<Profile> {
        return MApp.database!!.profileDao.findAll()
    }

    /**
     * Requires a non-empty profile list: profile[0] is passed to the URL template, and an empty
     * list throws inside the coroutine. Each call tears down any previous WebView and builds a
     * fresh one with settings, listeners, an optional bridge and the first URL load.
     */
    private fun initData(profile: List<Profile>) {
        val llParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // A retry replaces the web view of the failed load instead of stacking a second one.
        if (::content_web_view.isInitialized) {
            // The old instance is removed from the container before destroy, so the layout never
            // holds a destroyed view.
            elementView.llWebViewContainer.removeView(content_web_view)
            content_web_view.destroy()
        }
        content_web_view = WebView(context)
        content_web_view.layoutParams = llParams
        elementView.llWebViewContainer.addView(content_web_view)
        // A static, process-wide switch: remote debugging of every WebView follows whether the app
        // was built with the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // The AppSchema singleton is handed each rebuilt instance in turn, so it is re-registered
        // on every retry.
        AppSchema.getInstance().setContentWebView(content_web_view)

        val settings = content_web_view!!.getSettings()
        settings!!.javaScriptEnabled = true
        settings!!.setAllowFileAccess(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        // Every load skips the HTTP cache and goes to the network, which is one reason the network
        // check in loadApp matters.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        content_web_view!!.setWebViewClient(Callback())
        // A colour value of 0 has zero alpha, so the WebView itself draws no background.
        content_web_view!!.setBackgroundColor(0x00000000)

        // While a finger is down or moving, the parent is asked not to intercept, so scroll
        // gestures reach the page instead of the home list. The request is released on ACTION_UP.
        // Returning false leaves the touch for the WebView to handle.
        content_web_view!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action != MotionEvent.ACTION_UP)
                    v.parent.requestDisallowInterceptTouchEvent(true)
                else
                    v.parent.requestDisallowInterceptTouchEvent(false)
                return false
            }
        })

        // createTemplateApi builds the URL from the tile's eventData, serverId and parentId plus
        // the first profile. Its empty-string and false arguments are passed through as given.
        val sentUrl =

            MApp.appUtils().createTemplateApi(
                data.eventData,
                data.serverId,
                "",
                profile[0],
                false,
                data.parentId
            )
        // The bridge is exposed to page scripts as window.Android only when the URL is a base URL.
        // It is added before loadUrl because injected objects become visible to JavaScript only on
        // the next page load.
        if (isBaseUrl(sentUrl))
            content_web_view!!.addJavascriptInterface(WebJSBridge(), "Android")
        if (isBaseUrl(sentUrl))
            // For base URLs, the map from getuserToken, built from the stored mobile number and
            // app key, is sent as extra HTTP headers with this first request. Other URLs load
            // without those headers.
            content_web_view!!.loadUrl(sentUrl, Utils.getInstance().getuserToken(
                MApp.appUtils().getMobile(MApp.applicationContext()),
                MApp.dataParser.appKey))
        else
            content_web_view!!.loadUrl(sentUrl)
        // The anonymous subclass overrides nothing, so every chrome callback keeps
        // WebChromeClient's base behaviour.
        content_web_view!!.webChromeClient = object : WebChromeClient() {
        }
    }

    /**
     * Declared inner so its callbacks can reach the element's context, data, view models and
     * error-panel helpers.
     */
    inner class Callback : WebViewClient() {
        /**
         * Recorded in shouldOverrideUrlLoading. onLoadResource compares requests against it, so
         * only the resource load for the most recently intercepted navigation can be stopped
         * there.
         */
        private var lastNavigationUrl: String? = null
        /**
         * مدیریت باز کردن موقعیت مکانی در اپلیکیشن مسیریابی
         */
        private fun handleGeoIntent(url: String) {
            // A missing parameter, a number that does not parse and any other failure each end in
            // their own toast, so a bad link never propagates an exception into the WebView
            // callback.
            try {
                val uri = url.toUri()
                val latitude = uri.getQueryParameter("lat")
                // getQueryParameter returns null for an absent key, which leads to the
                // incomplete-data toast below.
                val longitude = uri.getQueryParameter("long")

                if (latitude != null && longitude != null) {
                    try {
                        val lat = latitude.toDouble()
                        val lon = longitude.toDouble()
                        val label = "Location"

                        // ساخت URI مختصات برای Intent
                        val geoUri = "geo:$lat,$lon?q=$lat,$lon($label)".toUri()
                        val mapIntent = Intent(Intent.ACTION_VIEW, geoUri)
                        // ساخت Intent انتخاب‌گر (Chooser)
                        val title = "انتخاب اپلیکیشن مسیریابی"
                        val chooser = Intent.createChooser(mapIntent, title)

                        // بررسی اینکه آیا Intent قابل اجرا است (آیا هیچ اپلیکیشنی نصب شده است؟)
                        if (mapIntent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(chooser)
                        } else {
                            Toast.makeText(context, "هیچ اپلیکیشن مسیریابی یافت نشد.", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: NumberFormatException) {
                        Toast.makeText(context, "فرمت طول و عرض جغرافیایی نامعتبر است.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "اطلاعات طول و عرض جغرافیایی ناقص است.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, "خطا در باز کردن موقعیت مکانی.", Toast.LENGTH_SHORT).show()
            }
        }
        /**
         * مدیریت باز کردن قابلیت اشتراک گذاری
         */
        private fun handleShareIntent(url: String) {
            // Only the text parameter is used. A link without it produces a toast instead of an
            // empty share sheet.
            try {
                val uri = url.toUri()
                // استخراج پارامتر text
                val encodedText = uri.getQueryParameter("text")

                if (encodedText != null) {
                    // Android's Uri.getQueryParameter already percent-decodes the value, so it can
                    // go into the intent as it is.
                    val decodedText = encodedText

                    // ساخت Intent اشتراک‌گذاری متن
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // قرار دادن متن دیکود شده در Intent
                        putExtra(Intent.EXTRA_TEXT, decodedText)
                        type = "text/plain"
                    }

                    // نمایش منوی انتخاب اپلیکیشن (Chooser)
                    val title = "اشتراک‌گذاری از طریق..."
                    val shareChooser = Intent.createChooser(shareIntent, title)

                    // باز کردن منوی انتخاب
                    context.startActivity(shareChooser)

                } else {
                    Toast.makeText(context, "محتوایی برای اشتراک‌گذاری یافت نشد.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // مدیریت خطا در تجزیه URI
                Toast.makeText(context, "خطا در اشتراک‌گذاری به وجود آمد.", Toast.LENGTH_SHORT).show()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString()

            if (url == null || view == null) return false
            // Saved before branching, so even consumed navigations replace the previous value.
            lastNavigationUrl = url

            val lowercasedUrl = url.lowercase(Locale.ROOT)

            // these links are loaded by the web view and handled in onPageFinished
            return when {
                lowercasedUrl.contains("getfile") -> {
                    false
                }
                lowercasedUrl.contains("openexam") -> {
                    false
                }
                lowercasedUrl.contains("openpractice") -> {
                    false
                }
                lowercasedUrl.contains("feedback") -> {
                    false

                }
                lowercasedUrl.contains("openforum") -> {
                    false
                }
                // tileId must parse as an Int, otherwise false lets the page load normally. For
                // ?tileId=42 the tile gets serverId 42 and eventData "42".
                lowercasedUrl.contains("simple") -> {
                    val uri = Uri.parse(url)
                    val tileId = uri.getQueryParameter("tileId") ?: return false
                    val tileServerId = tileId.toIntOrNull() ?: return false
                    val tile= TileAdapterModel().apply {
                        this.serverId = tileServerId
                        this.event = "Simple"
                        this.eventData = tileId
                    }

                    // Shadows the element's context inside this branch. The cast throws if the
                    // current activity is not a MainActivity.
                    val context: MainActivity = MApp.applicationContext().currentActivity as MainActivity

                    // The constructed SimpleClickEvent is not stored; only its construction
                    // happens here.
                    SimpleClickEvent(
                        ClickEventImp(
                            context,
                            mainViewModel,
                            tile,
                            context.supportFragmentManager
                        )
                    )
                    true
                }
                // Returns true at once, before the database lookup finishes, so the WebView never
                // loads a shortcut link. A missing or non-numeric tileId is consumed silently.
                lowercasedUrl.contains("shortcut") -> {
                    val uri = url.toUri()
                    val tileId = uri.getQueryParameter("tileId")?.toIntOrNull()
                    if (tileId != null) {
                        GlobalScope.launch(Dispatchers.IO) {

                            // The full tile is read on IO. Only serverId, title, event and
                            // eventData are copied into the adapter model given to EventClickClass
                            // on the main thread.
                            val tile = MApp.database!!.fullTilesDao.get(tileId)
                            withContext(Dispatchers.Main) {


                                if (tile != null) {

                                    val tile1 = TileAdapterModel().apply {
                                        this.serverId = tile.serverId
                                        this.title = tile.title
                                        this.event = tile.event
                                        this.eventData = tile.eventData
                                    }
                                    EventClickClass.create(tile1, mainViewModel)

                                } else {
                                    Toast.makeText(
                                        context,
                                        "لینک میان‌بر نامعتبر است.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                    true
                }

                lowercasedUrl.startsWith("appgeo://navigate") -> {
                    handleGeoIntent(url)
                    true
                }
                lowercasedUrl.startsWith("appshare://share") -> {
                    handleShareIntent(url)
                    true
                }

                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // The failure toast covers devices without a dialer.
                lowercasedUrl.startsWith("tel:") -> {
                    try {
                        context.startActivity(Intent(Intent.ACTION_DIAL, url.toUri()))
                    } catch (e: Exception) {
                        Toast.makeText(context, "اپلیکیشن تماس یافت نشد.", Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                lowercasedUrl.startsWith("appchat://open") -> {
                    try {
                        val uri = url.toUri()
                        // A missing or non-numeric userId becomes 0, which is treated as invalid
                        // below. userName falls back to a default label.
                        val userId = uri.getQueryParameter("userId")?.toIntOrNull() ?: 0
                        val userName = uri.getQueryParameter("userName") ?: "گفتگو"

                        if (userId != 0) {
                            // ارسال رویداد به Activity با استفاده از LiveData
                            mainViewModel.navigateToChat.value = ChatNavigationInfo(userId, userName)
                        } else {
                            Toast.makeText(context, "شناسه کاربری برای شروع چت نامعتبر است.", Toast.LENGTH_SHORT).show()

                        }
                    } catch (e: Exception) {
                        Toast.makeText(context, "خطا در باز کردن صفحه چت.", Toast.LENGTH_SHORT).show()
                    }
                    true
                }


                // Any http or https link that reached this point opens in a new WebFragment pushed
                // on top of the current one, instead of navigating this WebView.
                lowercasedUrl.startsWith("http://") || lowercasedUrl.startsWith("https://") -> {
                    val uri = Uri.parse(url)
                    val titleFromUrl = uri.getQueryParameter("app_page_title") ?: "صفحه وب"

                    // مرحله ۱: ارسال رویداد تغییر عنوان
                    EventBus.getDefault().post(PushEvent("SET_HEADER_TITLE", titleFromUrl))

                    // مرحله ۲: ذخیره مسیر تاریخچه صفحات
                    val fullTile = FullTiles().apply { this.title = titleFromUrl }
                    // pageHistory is asserted non-null, and every such navigation appends one
                    // entry, even when fragNavController below turns out to be null.
                    MApp.dataParser.pageHistory!!.add(fullTile)

                    // حذف پارامتر app_page_title از URL بارگذاری واقعی
                    val cleanedUrl = if (uri.getQueryParameter("app_page_title") != null) {
                        // For ?app_page_title=News&id=3 the match includes the following &, which
                        // is replaced by the leading ?, giving ?id=3. For
                        // ?id=3&app_page_title=News the result ends in a lone &, which the second
                        // regex strips, leaving ?id=3.
                        url.replace(Regex("([?&])app_page_title=[^&]*(&|$)"), "\$1")
                            .replace(Regex("[?&]$"), "") // حذف & یا ? اضافه
                    } else url
                    var tile=TileAdapterModel()
                    tile.eventData=cleanedUrl
                    // When fragNavController is null nothing is pushed, but the link is still
                    // consumed by returning true.
                    val fragNavController = mainViewModel.fragNavController
                    fragNavController?.pushFragmentSaveCurrent(WebFragment.newInstance(tile))
                    true
                }

                else -> false
            }

        }


        /**
         * The error panel appears only when the failing URL is exactly equal to the tile's
         * eventData string, not the templated URL that initData loads.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if(failingUrl==data.eventData)
            showConnectionError()
        }

        /**
         * Acts only on the request that matches the last intercepted navigation. Any other
         * resource goes to super unchanged.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            if (url != lastNavigationUrl) {
                super.onLoadResource(view, url)
                return
            }

            // The keyword checks mirror the branches of shouldOverrideUrlLoading that return
            // false, with shortcut left out. stopLoading halts fetching that URL, and the keyword
            // itself is dispatched in onPageFinished.
            if (url?.lowercase()?.contains("getfile")==true ){
                view?.stopLoading()
                return

            }

            if (url?.lowercase()?.contains("openexam")==true ){
                view?.stopLoading()
                return

            }
            if (url?.lowercase()?.contains("openpractice")==true ){
                view?.stopLoading()
                return

            }
            if (url?.lowercase()?.contains("feedback")==true ){
                view?.stopLoading()
                return

            }

            if (url?.lowercase()?.contains("openforum")==true ){
                view?.stopLoading()
                return

            }
            if (url?.lowercase()?.contains("simple")==true ){
                view?.stopLoading()
                return

            }


            super.onLoadResource(view, url)
        }

        /**
         * Clearing loaded at each start pairs with onPageFinished setting it again.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loaded=false
        }

        /**
         * loaded is set true before the branches below, so their if (loaded) guards pass whenever
         * this method runs. The keyword branches are exclusive and are checked in the same order
         * as in shouldOverrideUrlLoading.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            try {
                loaded=true
                MApp.appUtils().hideLoading(elementView.flWaitingWeb, elementView.viewLoading.animLoading
                )
                if (url?.lowercase()?.contains("getfile")==true ){
                    if (loaded) {
                        try {
                            // ۱. استخراج پایگاه URL (Base URL) و مسیر فایل
                            val baseUrl = ApiService.getBaseUrl()
                            // ساخت URL کامل فایل
                            val fullFileUrl = if (url.startsWith("http", ignoreCase = true)) {
                                url
                            } else {
                                // فرض می‌کنیم url حاوی مسیر نسبی سرور است
                                "${baseUrl}${url}"
                            }

                            val fileNameWithFilterCommand = fullFileUrl.replace("getfile=", "")
                            var savedFileName = ""
                            // The query is parsed from the original url, so ...&file=report.pdf
                            // yields report.pdf regardless of the base-URL prefix.
                            var fileURI: Uri= Uri.parse(url)
                            // ۲. استخراج fileName اگر پارامتر file موجود باشد
                            savedFileName = fileURI.getQueryParameter("file")?:""
                            if(savedFileName.isNullOrBlank())
                            // ۳. اگر پارامتر file موجود نباشد، از آخرین بخش مسیر استفاده کن
                                savedFileName = fileNameWithFilterCommand.substring(
                                    fileNameWithFilterCommand.lastIndexOf('/') + 1
                                )
                            if (savedFileName.isBlank()) {
                                Toast.makeText(context, "نام فایل نامشخص است.", Toast.LENGTH_SHORT).show()
                                // This return exits onPageFinished entirely, skipping the GTT
                                // check and super.onPageFinished.
                                return
                            }

                            // ۴. فراخوانی متد handleFileTileClick در HomeFragment
                            val tile = TileAdapterModel().apply {
                                // HomeFragment receives JSON such as {"fileName":"a.pdf"} together
                                // with this element's serverId.
                                this.eventData =
                                    JsonObject().apply { addProperty("fileName", savedFileName) }.toString()
                                this.serverId =
                                    data.serverId
                            }

                            // The file is handled only when the nav controller's current fragment
                            // is an attached HomeFragment. Any other screen gets the error toast.
                            val homeFragment = (MApp.applicationContext().currentActivity as? MainActivity)
                                ?.mainViewModel?.fragNavController?.currentFrag as? HomeFragment
                            if (homeFragment != null && homeFragment.isAdded) {
                                homeFragment.handleFileTileClick(tile)
                            } else {
                                Toast.makeText(context, "خطا در پردازش درخواست.", Toast.LENGTH_SHORT).show()
                            }

                        } catch (e: ActivityNotFoundException) {
                            // اگر برنامه‌ای برای باز کردن این فایل وجود ندارد
                            showMessage(
                                context,
                                "",
                                "برنامه مناسبی برای باز کردن این نوع فایل، بروی دستگاه پیدا نشد.",
                                context.getString(R.string.yes),
                                null
                            )

                        } catch (e: Exception) {
                            // Any other failure hides the page behind the error panel.
                            showConnectionError()
                            e.printStackTrace()
                        }
                    }
                } else if (url?.lowercase()?.contains("openexam") == true) {
                    if (loaded) {
                        val uri=Uri.parse(url)
                        // examId ends up as either the query string or the Int 0. A String never
                        // equals 0, so a present value such as "15" passes the check below, while
                        // absent, blank or "0" ends in the toast.
                        val examId = uri.getQueryParameter("examId")?.takeIf { it.isNotBlank() && it != "0" }?:0
                        // A missing api becomes the Int 0, which is serialised as "0". The
                        // practice branch uses an empty string instead.
                        val api = uri.getQueryParameter("api")?:0
                        val queryString = uri.query ?: ""


                        // ایجاد JsonObject برای ارسال داده آزمون
                        val objForExam = JsonObject().apply {
                            // Receivers of Question events read the raw query under queryString.
                            // Practice and the other branches use queryParams.
                            addProperty("examId", examId.toString())
                            addProperty("api", api.toString())
                            addProperty("queryString", queryString)
                        }

                        if (examId != 0) {
                            // ایجاد TileAdapterModel با eventData به‌روزرسانی شده
                            val tile = TileAdapterModel().apply {
                                this.eventData = examId.toString()
                            }

                            // ارسال رویداد با objTile و objForExam
                            EventBus.getDefault().post(
                                Event(
                                    "Question",
                                    tile,
                                    objForExam.toString()
                                )
                            )
                        } else {
                            Toast.makeText(
                                context,
                                context.getString(R.string.exam_not_execute),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } else if (url?.lowercase()?.contains("openpractice") == true) {
                    if (loaded) {
                        val uri = Uri.parse(url)
                        // Same examId rule as the exam branch: a present, non-zero value becomes
                        // the event's eventData, otherwise the toast shows.
                        val examId = uri.getQueryParameter("examId")?.takeIf { it.isNotBlank() && it != "0" } ?: 0
                        val api = uri.getQueryParameter("api") ?: ""
                        val queryString = uri.query ?: ""

                        // ایجاد JsonObject برای ارسال داده تمرین
                        val objForPractice = JsonObject().apply {
                            addProperty("examId", examId.toString())
                            addProperty("api", api)
                            addProperty("queryParams", queryString)
                        }

                        if (examId != 0) {
                            // ایجاد TileAdapterModel با eventData به‌روزرسانی شده
                            val tile = TileAdapterModel().apply {
                                this.eventData = examId.toString()
                            }

                            // ارسال رویداد با objTile و objForPractice
                            EventBus.getDefault().post(
                                Event(
                                    "Practice",
                                    tile,
                                    objForPractice.toString()
                                )
                            )
                        } else {
                            Toast.makeText(
                                context,
                                context.getString(R.string.exam_not_execute),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } else if (url?.lowercase()?.contains("feedback") == true) {
                    // Unlike the exam branches, there is no loaded guard and no id check. Every
                    // feedback URL posts an event with an empty tile.
                    val uri = Uri.parse(url)
                    val api = uri.getQueryParameter("api") ?: ""
                    val queryString = uri.query ?: ""

                    // ایجاد JsonObject برای ارسال داده بازخورد
                    val objForFeedback = JsonObject().apply {
                        addProperty("api", api)
                        addProperty("queryParams", queryString)
                    }

                    // ایجاد TileAdapterModel خالی
                    val tile = TileAdapterModel()

                    // ارسال رویداد با objTile و objForFeedback
                    EventBus.getDefault().post(
                        Event(
                            "Feedback",
                            tile,
                            objForFeedback.toString()
                        )
                    )
                } else if (url?.lowercase()?.contains("openforum") == true) {
                    val uri = Uri.parse(url)
                    // A missing forumId defaults to 0 and is sent as "0" without validation.
                    val forumId = uri.getQueryParameter("forumId") ?: 0
                    val api = uri.getQueryParameter("api") ?: ""
                    val queryString = uri.query ?: ""

                    // ایجاد JsonObject برای ارسال داده انجمن
                    val objForForum = JsonObject().apply {
                        addProperty("forumId", forumId.toString())
                        addProperty("api", api)
                        addProperty("queryParams", queryString)
                    }

                    // ایجاد TileAdapterModel با eventData به‌روزرسانی شده
                    val tile = TileAdapterModel().apply {
                        this.eventData = forumId.toString()
                    }

                    // ارسال رویداد با objTile و objForForum
                    EventBus.getDefault().post(
                        Event(
                            "Forum",
                            tile,
                            objForForum.toString()
                        )
                    )
                }



            } catch (e: Exception) {



                // Catches failures from branches that have no catch of their own. Only
                // ActivityNotFoundException is reported as a missing app; everything else shows
                // the error panel.
                if (e is ActivityNotFoundException) {

                    // اگر برنامه‌ای برای باز کردن این فایل وجود ندارد
                    showMessage(
                        context,
                        "",
                        "برنامه مناسبی برای باز کردن این نوع فایل، بروی دستگاه پیدا نشد.",
                        context.getString(R.string.yes),
                        null
                    )

                }else {
                    showConnectionError()
                }


            }
            // The check is case-sensitive and runs after the keyword branches unless the file
            // branch returned early. For ...?GTT=12 the text after the first = is 12, so pageId
            // becomes 12. An absent or non-numeric part falls back to 0, and MainActivity is then
            // started.
            if (url != null && url.contains("GTT")) {
                try {
                    val wid = url.split("=")[1]
                    viewModel.pageId = wid.toInt()
                } catch (e: Exception) {
                    viewModel.pageId = "0".toInt()
                }
                context.startActivity(
                    Intent(
                        MApp.applicationContext(),
                        MainActivity::class.java
                    )
                )
            }
            super.onPageFinished(view, url)
        }


        /**
         * Only main-frame failures switch to the error panel. Failed images or scripts leave the
         * page visible.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (request?.isForMainFrame == true)
                showConnectionError()
            super.onReceivedError(view, request, error)
        }

        /**
         * request is asserted non-null. The panel shows only when the failing URL equals the
         * tile's eventData exactly, so HTTP errors on other resources are ignored.
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            if(request!!.url.toString()==data.eventData){
                showConnectionError()
            }
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling stops the load when the certificate fails validation. This method does
            // not show the error panel.
            handler?.cancel()
        }
    }


}
